/*
 * Exposes the hc3a library's LogUtil under this package, adding nothing.
 */
package com.lorraren.yd3adevicelib.common;

public class LogUtil extends com.lorraren.hc3adevicelib.common.LogUtil {
}
