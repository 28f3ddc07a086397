package com.pelvomex.daka.bean;

/** An app shown in the speed test lists. */
public class TestAppBean {
    public int resourceId;
    public String name;

    public TestAppBean(int resourceId, String name) {
        this.resourceId = resourceId;
        this.name = name;
    }
}
