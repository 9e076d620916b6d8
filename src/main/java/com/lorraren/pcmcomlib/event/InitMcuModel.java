package com.lorraren.pcmcomlib.event;

/**
 *  初始化单片机
 */
public class InitMcuModel {
}
