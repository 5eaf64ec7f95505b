/*
 * Mutable holder for the logged-in user's details, filled and read through plain setters and
 * getters with no checks. It keeps identity, display names, two separate tokens, channel and game
 * ids, status codes and the login mode side by side.
 */
package com.lorvotra.model;

/**
 * 当前登录用户的信息
 */
public class DcUserInfo {

    private String userId;
    private String userName;
    private String nickName;
    private String password;
    /**
     * token and sdkToken are stored independently; setting one leaves the other unchanged.
     */
    private String token;
    private String sdkToken;
    private String specialUser;
    private String channelId;
    private String gameId;
    /**
     * These int codes start at 0 until their setters run; their meanings are not defined in this
     * class.
     */
    private int userStatus;
    private int bindPhone;
    private int userType;
    // 是否手机号登录
    private boolean mobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSpecialUser(String specialUser) {
        this.specialUser = specialUser;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }
}
