package com.pelvomex.daka.bean;

/** EventBus event: the user info should be refreshed. */
public class EB_UpdateUserInfo {
    public boolean update;

    public EB_UpdateUserInfo(boolean update) {
        this.update = update;
    }
}
