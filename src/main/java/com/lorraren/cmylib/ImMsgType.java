/*
 * Holds the string names of message types as static fields; ADMIN alone ends with an underscore.
 */
package com.lorraren.cmylib;

public class ImMsgType {
    public static String HELP = "help";
    public static String DYNAMIC = "dynamic";
    public static String COMMENT = "comment";
    public static String ADMIRE = "admire";
    public static String ANSWER = "answer";
    public static String OTHER = "other";
    public static String ADMIN = "admin_";
}
