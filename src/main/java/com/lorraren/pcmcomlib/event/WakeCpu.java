package com.lorraren.pcmcomlib.event;

/**
 *  唤醒CPU 事件
 */
public class WakeCpu {
}
