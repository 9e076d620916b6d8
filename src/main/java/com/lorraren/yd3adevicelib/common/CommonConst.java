/*
 * Shared selection: SelectInt -1 leaves every adapter row gray, and drawing sets SelectBean.
 */
package com.lorraren.yd3adevicelib.common;

import com.lorraren.yd3adevicelib.bean.ProbeAndCailiaoBean;

public class CommonConst {

    public static ProbeAndCailiaoBean SelectBean;

    public static int SelectInt=-1;
}
