/*
 * Serializable holder for a user's profile fields, returned by the getUserInfo request and saved
 * through LocalCache.setAccountInfo.
 */
package com.mideno.deliprint.mark.account;

import java.io.Serializable;

public class AccountInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after the class
     * changes, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -4565417399293952361L;
    private String headPortraitUrl;
    private String nickName;
    /**
     * Held as a primitive long, so a birthday that was never set reads as 0, not null.
     */
    private long birthday;
    /**
     * Kept as a String here, while the screens work with gender as an int: 0 shows R.string.nan
     * and 1 shows R.string.nv.
     */
    private String userGender;
    private String region;
    private String roleId;
    private String personalizedSignature;
    private String userNumber;
    private String mobilePhone;

    public long getBirthday() {
        return birthday;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPersonalizedSignature() {
        return personalizedSignature;
    }

    public String getRegion() {
        return region;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPersonalizedSignature(String personalizedSignature) {
        this.personalizedSignature = personalizedSignature;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }
}
