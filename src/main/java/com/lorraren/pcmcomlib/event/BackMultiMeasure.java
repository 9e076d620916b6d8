package com.lorraren.pcmcomlib.event;

/**
 * 返回多参数界面
 */
public class BackMultiMeasure {
}
