package com.lorraren.yd3adevicelib.bean;

/**
 * 探头/材料列表项：与 hc3a 的 ProbeAndCailiaoBean 相同（名称与代码）
 */
public class ProbeAndCailiaoBean extends com.lorraren.hc3adevicelib.hc3a.ProbeAndCailiaoBean {
}
