/*
 * Carries a user check result as an account string, a message and an integer data code, with plain
 * getters and setters and no validation.
 */
package com.lorraren.cmylib.bean;

/**
 * @description： 用户校验
 */
public class RoomCheckResponse {

    private String kxAccount;
    private String message;
    /**
     * Reads as 0 until setDataCode is called.
     */
    private int dataCode;

    public String getKxAccount() {
        return kxAccount;
    }

    public void setKxAccount(String kxAccount) {
        this.kxAccount = kxAccount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getDataCode() {
        return dataCode;
    }

    public void setDataCode(int dataCode) {
        this.dataCode = dataCode;
    }
}
