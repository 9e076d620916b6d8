/*
 * Pairs a one-byte function code with a payload array; the constructor's arguments replace the
 * field defaults.
 */
package com.lorraren.pcmcomlib.event;

public class Order {
    public Order(byte order, byte[] con) {
        this.order = order;
        this.con = con;
    }

    public byte order = 0x00;//功能码
    public byte[] con = new byte[20];

}
