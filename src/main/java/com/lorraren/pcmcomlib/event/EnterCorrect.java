package com.lorraren.pcmcomlib.event;

/**
 * 进入校准项
 */
public class EnterCorrect {
}
