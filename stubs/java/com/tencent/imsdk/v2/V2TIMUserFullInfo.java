/** Stand-in for the IM SDK's V2TIMUserFullInfo (com.tencent.imsdk, not runnable on the JVM): a user profile that remembers which fields were set, so an update merges only those. */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private static final int NICKNAME = 1;
    private static final int FACE_URL = 1 << 1;
    private static final int SIGNATURE = 1 << 2;
    private static final int ROLE = 1 << 3;
    private static final int LEVEL = 1 << 4;
    private static final int BIRTHDAY = 1 << 5;
    private static final int ALLOW_TYPE = 1 << 6;

    private String userID;
    private String nickName;
    private String faceUrl;
    private String selfSignature;
    private int role;
    private int level;
    private long birthday;
    private int allowType;
    /** Bits of the fields given through a setter. */
    private int setFields;

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
        setFields |= NICKNAME;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
        setFields |= FACE_URL;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
        setFields |= SIGNATURE;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
        setFields |= ROLE;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        setFields |= LEVEL;
    }

    /** The birthday as a yyyyMMdd number, 0 when unknown. */
    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
        setFields |= BIRTHDAY;
    }

    /** 0 allow anyone, 1 need confirmation, 2 deny anyone. */
    public int getAllowType() {
        return allowType;
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
        setFields |= ALLOW_TYPE;
    }

    /** A stored profile for a user with no fields set. */
    static V2TIMUserFullInfo forUser(String userID) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = userID;
        return info;
    }

    /** Copies the fields that were set on the given update into this profile. */
    void merge(V2TIMUserFullInfo update) {
        int bits = update.setFields;
        if ((bits & NICKNAME) != 0) nickName = update.nickName;
        if ((bits & FACE_URL) != 0) faceUrl = update.faceUrl;
        if ((bits & SIGNATURE) != 0) selfSignature = update.selfSignature;
        if ((bits & ROLE) != 0) role = update.role;
        if ((bits & LEVEL) != 0) level = update.level;
        if ((bits & BIRTHDAY) != 0) birthday = update.birthday;
        if ((bits & ALLOW_TYPE) != 0) allowType = update.allowType;
        setFields |= bits;
    }

    /** A copy for handing out, so callers can't change the stored profile. */
    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo info = forUser(userID);
        info.merge(this);
        return info;
    }

    @Override
    public String toString() {
        return "V2TIMUserFullInfo{userID=" + userID + ", nickName=" + nickName + ", faceUrl=" + faceUrl
                + ", selfSignature=" + selfSignature + ", role=" + role + ", level=" + level
                + ", birthday=" + birthday + ", allowType=" + allowType + "}";
    }
}
