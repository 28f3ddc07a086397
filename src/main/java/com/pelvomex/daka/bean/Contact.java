package com.pelvomex.daka.bean;

/** A row of ContactAdapter: a letter header or a name, type is the ITEM_TYPE ordinal. */
public class Contact {
    private String mName;
    private int mType;

    public Contact(String name, int type) {
        this.mName = name;
        this.mType = type;
    }

    public String getmName() {
        return mName;
    }

    public int getmType() {
        return mType;
    }
}
