/*
 * Holds a name with its index into a resource array; index starts at 0 and name at null until set.
 */
package com.lorraren.yd3adevicelib;

/**
 * 名称与其在资源数组中的序号（材料、方向、硬度制）
 */
public class NameValueBean {
    private int index;
    private String name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
