/*
 * Base holder pairing a ResponseObject with an integer request code, both replaceable through
 * setters; the shown subclasses pass both straight to this constructor.
 */
package com.quavitec.UltimateInventory.EventBusObjects;

import com.quavitec.UltimateInventory.ServerConnection.ResponseObject;

public class EventObject {
    /**
     * Package-private, so classes in this package can read both fields without the getters.
     */
    ResponseObject responseObject;
    int RequestCode;

    public EventObject(ResponseObject responseObject, int requestCode) {
        this.responseObject = responseObject;
        RequestCode = requestCode;
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(ResponseObject responseObject) {
        this.responseObject = responseObject;
    }

    public int getRequestCode() {
        return RequestCode;
    }

    public void setRequestCode(int requestCode) {
        RequestCode = requestCode;
    }
}
