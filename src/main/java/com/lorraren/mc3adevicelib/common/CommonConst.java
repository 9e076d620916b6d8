package com.lorraren.mc3adevicelib.common;

/**
 * @name CommonConst
 * @description Defines some constant values
 */

public class CommonConst {
    /**
     * spi读数据长度
     */
    public static final int spiReadLen = 727;
}
