package com.lorraren.pcmcomlib.event;

/**
 * 进入校准菜单
 */
public class EnterCorrectMenu {
}
