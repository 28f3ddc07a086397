package com.pelvomex.daka.bean;

/** EventBus event: the app came back from the background. */
public class EB_BackToFront {
    public boolean backToFront;

    public EB_BackToFront(boolean backToFront) {
        this.backToFront = backToFront;
    }
}
