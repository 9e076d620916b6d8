/*
 * Holds no fields; only the type of an instance carries meaning.
 */
package com.lorraren.cmylib.event;

/**
 * @description： 通知检测更新
 */
public class CheckUpdate {
    public CheckUpdate() {
    }
}
