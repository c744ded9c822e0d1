/*
 * Holds one app release record as plain mutable fields, with a getter and setter for each and no
 * logic of its own. Nothing is checked or converted on set, so unset fields keep Java defaults: 0
 * for the numbers and null for the strings.
 */
package com.mideno.deliprint.mark.sys;

public class AppVersionInfo {
    /**
     * Both timestamps are raw long values; no unit or time zone is applied here.
     */
    private long createTime;
    private long updateTime;
    private int id;
    /**
     * The release is held twice, as the text versionNum and the integer version, and nothing here
     * keeps the two in step.
     */
    private String versionNum;
    private int version;
    private int userId;
    private String createUser;
    private String updateUser;
    private String publisherName;
    private String remark;
    /**
     * Kept exactly as given; no URL format is checked.
     */
    private String apkUrl;
    /**
     * isUse, isRequiredUpgrade and status are strings, not booleans or enums, so callers must
     * compare their text values, and a missing value stays null.
     */
    private String isUse;
    private String ctype;
    private String isRequiredUpgrade;
    private String status;

    public String getApkUrl() {
        return apkUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCtype() {
        return ctype;
    }

    public int getId() {
        return id;
    }

    public String getIsRequiredUpgrade() {
        return isRequiredUpgrade;
    }

    public String getIsUse() {
        return isUse;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public int getUserId() {
        return userId;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRequiredUpgrade(String isRequiredUpgrade) {
        this.isRequiredUpgrade = isRequiredUpgrade;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

}
