package com.pelvomex.daka.bean;

/** The system config; value 0 lets the splash ad show. */
public class MyAppServerConfigInfo {
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public int getValue() {
        return Integer.parseInt(value);
    }

    public boolean canShowScreenAD() {
        return getValue() == 0;
    }
}
