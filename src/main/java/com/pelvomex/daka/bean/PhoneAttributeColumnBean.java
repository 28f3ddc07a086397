/*
 * Pairs a fixed name with a changeable value that starts as an empty string rather than null until
 * setValue replaces it.
 */
package com.pelvomex.daka.bean;

public class PhoneAttributeColumnBean {
    private String name;
    private String value = "";

    public PhoneAttributeColumnBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
