/*
 * Holds four text values: a user ID, a branch number, ActvieNo and a year number. Each has a plain
 * getter and setter, and nothing is checked or converted, so null passes straight through.
 */
package com.quavitec.UltimateInventory.Utilities;

public class PostObject {
    String UserId;
    String Branch_No;
    String ActvieNo;
    String YearNo;

    public String getYearNo() {
        return YearNo;
    }

    public void setYearNo(String yearNo) {
        YearNo = yearNo;
    }

    public String getActvieNo() {
        return ActvieNo;
    }

    public void setActvieNo(String actvieNo) {
        ActvieNo = actvieNo;
    }

    public String getBranch_No() {
        return Branch_No;
    }

    public void setBranch_No(String branch_No) {
        Branch_No = branch_No;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
