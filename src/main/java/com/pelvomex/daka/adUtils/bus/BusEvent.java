package com.pelvomex.daka.adUtils.bus;

/**
 * Base class of the events posted on the event bus.
 */
public class BusEvent {
}
