/*
 * Holds one record with B_CODE, W_CODE and two names, and implements Searchable so a search dialog
 * can list it. toString, getTitle and getDisplayName all return displayName, which comes either
 * from the title constructor or from setDisplayName picking one of the two names.
 */
package com.quavitec.UltimateInventory.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class BinDtlModel implements Searchable {

    String B_CODE;
    String W_CODE;
    String B_A_NAME;
    String B_E_NAME;
    String displayName;

    public BinDtlModel(String title) {
        this.displayName = title;
    }

    /**
     * Leaves displayName null, so toString and getTitle return null until setDisplayName is
     * called.
     */
    public BinDtlModel() {

    }

    public String getB_CODE() {
        return B_CODE;
    }

    public void setB_CODE(String b_CODE) {
        B_CODE = b_CODE;
    }

    public String getW_CODE() {
        return W_CODE;
    }

    public void setW_CODE(String w_CODE) {
        W_CODE = w_CODE;
    }

    public String getB_A_NAME() {
        return B_A_NAME;
    }

    public void setB_A_NAME(String b_A_NAME) {
        B_A_NAME = b_A_NAME;
    }

    public String getB_E_NAME() {
        return B_E_NAME;
    }

    public void setB_E_NAME(String b_E_NAME) {
        B_E_NAME = b_E_NAME;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Copies the chosen name at call time: 0 picks B_A_NAME, and any other value, such as 1, picks
     * B_E_NAME. Set both names before calling this, because later name setters don't refresh
     * displayName.
     */
    public void setDisplayName(int IsEnglish) {
        if (IsEnglish == 0) {
            this.displayName = B_A_NAME;
        } else {
            this.displayName = B_E_NAME;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getTitle() {
        return displayName;
    }

}
