/*
 * Carries one log string, empty until assigned.
 */
package com.lorraren.pcmcomlib.event;

/**
 *  测试用的log
 */
public class LogEvent {
    public String log="";
}
