package com.quavitec.UltimateInventory.EventBusObjects;

/**
 * Event for the dashboard; code 1 asks it to show the documents tab again.
 */
public class StartActivityEvent {
    private int code;

    public StartActivityEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
