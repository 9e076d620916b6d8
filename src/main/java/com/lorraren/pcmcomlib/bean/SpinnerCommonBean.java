package com.lorraren.pcmcomlib.bean;

/**
 * One spinner entry: the shown name and its value; the adapter shows toString.
 */
public class SpinnerCommonBean {
    private final String name;
    private final int value;

    public SpinnerCommonBean(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // The spinner's label is this text, so returning anything else changes every entry shown.
        return name;
    }
}
