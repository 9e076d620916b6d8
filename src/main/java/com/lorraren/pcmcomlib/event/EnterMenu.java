package com.lorraren.pcmcomlib.event;

/**
 * 进入主菜单
 */
public class EnterMenu {
}
