/*
 * Carries one mode number, 0 until assigned.
 */
package com.lorraren.pcmcomlib.event;

/**
 * 测量模式
 */
public class MeasureMode {
    public int mode = 0;
}
