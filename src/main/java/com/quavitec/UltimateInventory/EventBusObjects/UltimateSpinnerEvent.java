/*
 * Carries an integer spinner type and a string code, both fixed at construction and exposed only
 * through getters.
 */
package com.quavitec.UltimateInventory.EventBusObjects;

public class UltimateSpinnerEvent {
    private String code;
    int SpinnerType;

    public UltimateSpinnerEvent(int spinnerType, String code) {
        SpinnerType = spinnerType;
        this.code = code;
    }

    public int getSpinnerType() {
        return SpinnerType;
    }

    public String getCode() {
        return code;
    }
}
