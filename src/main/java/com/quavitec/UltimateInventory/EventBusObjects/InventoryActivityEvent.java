/*
 * Carries one Tbl_Items row, set at construction and read back through getTbl_items; there is no
 * setter.
 */
package com.quavitec.UltimateInventory.EventBusObjects;

import com.quavitec.UltimateInventory.DataBase.Tbl_Items;

public class InventoryActivityEvent  {
    public InventoryActivityEvent(Tbl_Items tbl_items) {
        this.tbl_items = tbl_items;
    }

    private Tbl_Items tbl_items;

    public Tbl_Items getTbl_items() {
        return tbl_items;
    }
}
