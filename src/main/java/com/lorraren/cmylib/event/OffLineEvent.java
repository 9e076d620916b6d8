/*
 * No fields or behavior; an instance signals only by its type.
 */
package com.lorraren.cmylib.event;

/**
 * @description： 下线
 */
public class OffLineEvent {
    public OffLineEvent() {
    }
}
