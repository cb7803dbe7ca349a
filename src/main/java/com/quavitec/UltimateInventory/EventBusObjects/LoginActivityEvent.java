/*
 * Wraps a server ResponseObject and an integer request code, adding nothing to EventObject.
 */
package com.quavitec.UltimateInventory.EventBusObjects;

import com.quavitec.UltimateInventory.ServerConnection.ResponseObject;

public class LoginActivityEvent extends EventObject {
    public LoginActivityEvent(ResponseObject responseObject, int requestCode) {
        super(responseObject, requestCode);
    }

}
