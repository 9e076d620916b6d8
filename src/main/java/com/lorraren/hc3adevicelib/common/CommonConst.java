/*
 * Holds constants for the library as static finals, read without instantiation.
 */
package com.lorraren.hc3adevicelib.common;

public class CommonConst {

	/**超声返回的回波的字节长度*/
	public static final int spiReadLen = 727;
}
