/*
 * Relative hash-route paths to the privacy policy and user agreement pages.
 */
package com.lorraren.cmylib;

public class UrlConstant {
    //隐私政策
    public static String POLICY_URL_H5 = "/#/pages/policy/agreement?title=隐私政策&isCanBack=false";
    //用户协议
    public static String USER_POLICY_URL_H5 = "/#/pages/policy/agreement?title=用户协议&isCanBack=false";
}
