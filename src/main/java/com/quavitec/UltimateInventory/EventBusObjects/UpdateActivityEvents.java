/*
 * Wraps a server ResponseObject and an integer request code, adding nothing to EventObject.
 */
package com.quavitec.UltimateInventory.EventBusObjects;

import com.quavitec.UltimateInventory.ServerConnection.ResponseObject;

public class UpdateActivityEvents extends EventObject {
    public UpdateActivityEvents(ResponseObject responseObject, int requestCode) {
        super(responseObject, requestCode);
    }
}
