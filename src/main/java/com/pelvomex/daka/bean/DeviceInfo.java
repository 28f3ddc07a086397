/*
 * Holds a device type's display name together with a resource id, both fixed at construction and
 * read through getters.
 */
package com.pelvomex.daka.bean;

public class DeviceInfo {
    private String typeName;
    private int resourceId;

    public DeviceInfo(String typeName, int resourceId) {
        this.typeName = typeName;
        this.resourceId = resourceId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getResourceId() {
        return resourceId;
    }
}
