/*
 * Carries one login through the SDK. The channel fills uid, user name and token, and Connect.login
 * adds the platform uid and the pay flag from the server answer. Connect then keeps the object as
 * its session for later requests.
 */
package com.solrolin.netgame.arpg.netsdk.entity;

/**
 * Channel account: uid, user name and token from the channel login, and the platform uid and
 * QG-pay flag that the SDK server's login check adds.
 */
public class UserInfo {
    private String uid;
    private String userName;
    private String token;
    private String platformUid;
    /**
     * There is no setter, so this stays null for every instance.
     */
    private String channelToken;
    /**
     * False until a login check sets it, which happens only when is_qg_pay equals 1.
     */
    private boolean isQGPay;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    /** null: the netsdk channel has no separate channel token. */
    public String getChannelToken() {
        return channelToken;
    }

    public boolean getIsQGPay() {
        return isQGPay;
    }

    public void setIsQGPay(boolean isQGPay) {
        this.isQGPay = isQGPay;
    }
}
