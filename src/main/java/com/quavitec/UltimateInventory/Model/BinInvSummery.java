package com.quavitec.UltimateInventory.Model;

/**
 * One row of the bin summary: the bin's name and its count of inventoried records.
 */
public class BinInvSummery {
    private String name;
    private long count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
