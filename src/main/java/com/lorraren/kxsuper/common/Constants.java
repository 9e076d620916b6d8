package com.lorraren.kxsuper.common;

/**
 * The keys that tell the server which SMS code to send (api/sms/send).
 */
public class Constants {
    /**
     * These values are sent as they are, so they must match the keys the server knows.
     */
    public static final String LOGIN_CODE_KEY = "login";
    public static final String REGISTER_CODE_KEY = "register";
    public static final String RESET_PWD_CODE_KEY = "resetPwd";
    public static final String CHANGE_PHONE_KEY = "changePhone";
}
