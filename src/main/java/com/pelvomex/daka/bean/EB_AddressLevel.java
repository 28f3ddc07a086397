package com.pelvomex.daka.bean;

/** EventBus event: the chosen address level, used as the watermark place prefix. */
public class EB_AddressLevel {
    public String address;

    public EB_AddressLevel(String address) {
        this.address = address;
    }
}
