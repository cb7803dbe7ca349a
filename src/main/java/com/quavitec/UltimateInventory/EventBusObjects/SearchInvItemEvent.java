/*
 * Extends EventObject with a record number, an action type string and an InvItemsPostedModel. Only
 * the four-argument constructor sets the model and action type; neither constructor sets rcrd_no.
 */
package com.quavitec.UltimateInventory.EventBusObjects;

import com.quavitec.UltimateInventory.Model.InvItemsPostedModel;
import com.quavitec.UltimateInventory.ServerConnection.ResponseObject;

public class SearchInvItemEvent extends EventObject {
    private String rcrd_no = "";
    /**
     * Stays "1" with the two-argument constructor; the four-argument constructor overwrites it
     * with whatever is passed, null included.
     */
    private String ActionType = "1";
    private InvItemsPostedModel invItemsPostedModel;

    /**
     * Leaves invItemsPostedModel null and ActionType at "1".
     */
    public SearchInvItemEvent(ResponseObject responseObject, int requestCode) {
        super(responseObject, requestCode);
    }

    public SearchInvItemEvent(ResponseObject responseObject, int requestCode, InvItemsPostedModel invItemsPostedModel, String ActionType) {
        super(responseObject, requestCode);
        this.invItemsPostedModel = invItemsPostedModel;
        this.ActionType = ActionType;
    }

    public String getRcrd_no() {
        return rcrd_no;
    }

    public String getActionType() {
        return ActionType;
    }

    public InvItemsPostedModel getInvItemsPostedModel() {
        return invItemsPostedModel;
    }
}
