/*
 * Bus event carrying one success flag, set by its constructor.
 */
package com.pelvomex.daka.adUtils.bus.event;

import com.pelvomex.daka.adUtils.bus.BusEvent;

public class DPInitEvent extends BusEvent {

    public boolean isSuccess;

    public DPInitEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
