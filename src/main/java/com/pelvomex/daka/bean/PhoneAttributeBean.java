/*
 * Groups a named attribute category with an image resource id and its list of column beans, the
 * list being attached after construction through setColumnBeans.
 */
package com.pelvomex.daka.bean;

import java.util.List;

/** A group of phone attributes with its icon and columns. */
public class PhoneAttributeBean {
    private String name;
    private int imageResource;
    private List<PhoneAttributeColumnBean> columnBeans;

    public PhoneAttributeBean(String name, int imageResource) {
        this.name = name;
        this.imageResource = imageResource;
    }

    public String getName() {
        return name;
    }

    public int getImageResource() {
        return imageResource;
    }

    /**
     * Returns null until setColumnBeans has been called, and afterwards the list reference that
     * was passed in.
     */
    public List<PhoneAttributeColumnBean> getColumnBeans() {
        return columnBeans;
    }

    public void setColumnBeans(List<PhoneAttributeColumnBean> columnBeans) {
        this.columnBeans = columnBeans;
    }
}
