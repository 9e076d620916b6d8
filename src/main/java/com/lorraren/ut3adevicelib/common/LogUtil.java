/*
 * Gives this package the hc3a device library's LogUtil under its own name.
 */
package com.lorraren.ut3adevicelib.common;

public class LogUtil extends com.lorraren.hc3adevicelib.common.LogUtil {
}
