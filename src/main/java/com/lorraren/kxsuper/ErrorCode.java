/*
 * Groups numeric result codes as constants: login failures in LOGIN use 1001 to 1008, and SMS
 * verification failures in SMS use 2001 to 2007, each named by its Javadoc.
 */
package com.lorraren.kxsuper;

public class ErrorCode {

    /**
     * Codes rise in steps of one, from 1001 for an empty login name to 1008 for a login from a
     * disallowed network segment.
     */
    public static class LOGIN {
        /**
         * 登录名为空
         */
        public static int LOGIN_NAME_NULL = 1001;
        /**
         * 密码为空
         */
        public static int LOGIN_PASSWORD_NULL = 1002;
        /**
         * 用户不存在
         */
        public static int USER_DOES_NOT_EXIST = 1003;
        /**
         * 无操作权限
         */
        public static int ROLE_NO_AUTHORITY = 1004;
        /**
         * 用户已被删除
         */
        public static int USER_IS_DELETED = 1005;
        /**
         * 用户已被封号
         */
        public static int USER_IS_BLOCKED = 1006;
        /**
         * 密码错误
         */
        public static int PASSWORD_ERROR = 1007;
        /**
         * 非法网段，无法登录
         */
        public static int ILLEGAL_NETWORK_SEGMENT = 1008;
    }

    /**
     * Declaration order does not follow value order: the expired-code and wrong-code cases, 2006
     * and 2007, come first, so look a code up by its value.
     */
    public static class SMS {

        /**
         * 验证码失效
         */
        public static int CODE_FAILURE = 2006;

        /**
         * 验证码错误
         */
        public static int CODE_ERROR = 2007;

        /**
         * 手机号码错误
         */
        public static int PHONE_NUMBER_ERROR = 2001;
        /**
         * 手机号码未注册
         */
        public static int PHONE_NUMBER_UNREGISTER = 2004;
        /**
         * 发送短信失败
         */
        public static int SEND_MSG_ERROR = 2002;
        /**
         * 保存短信记录失败
         */
        public static int SAVE_MSG_ERROR = 2003;
        /**
         * 手机号码不可用
         */
        public static int PHONE_NUMBER_UNAVAILABLE = 2005;
    }

}
