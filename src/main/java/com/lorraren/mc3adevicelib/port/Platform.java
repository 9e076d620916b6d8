package com.lorraren.mc3adevicelib.port;

/**
 * 平台适配类：与 hc3a 的 Platform 相同（GPIO 94、95、99 控制外设电源）
 */
public class Platform extends com.lorraren.hc3adevicelib.port.Platform {
}
