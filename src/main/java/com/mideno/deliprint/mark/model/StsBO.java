/*
 * Holds temporary access credentials: a key id, a key secret, a security token and an expiration
 * value.
 */
package com.mideno.deliprint.mark.model;

public class StsBO {
    String AccessKeyId;
    String AccessKeySecret;
    String Expiration;
    String SecurityToken;

    public String getAccessKeyId() {
        // Returns an empty string instead of null, as the secret and token getters also do, so
        // callers can pass the result on without a null check.
        if(AccessKeyId==null){
            return "";
        }
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        if(AccessKeySecret==null){
            return "";
        }
        return AccessKeySecret;
    }

    /**
     * Unlike the other three getters, this one returns null when nothing was set.
     */
    public String getExpiration() {
        return Expiration;
    }

    public String getSecurityToken() {
        if(SecurityToken==null){
            return "";
        }
        return SecurityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }
}
