package com.pelvomex.daka.bean;

/** EventBus event: the WeChat pay answer (0 = paid). */
public class EB_PayResult {
    public int code;

    public EB_PayResult(int code) {
        this.code = code;
    }
}
