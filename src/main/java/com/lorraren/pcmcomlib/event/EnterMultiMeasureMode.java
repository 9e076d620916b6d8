package com.lorraren.pcmcomlib.event;

/**
 * 进入多参数测量模式
 */
public class EnterMultiMeasureMode {
}
