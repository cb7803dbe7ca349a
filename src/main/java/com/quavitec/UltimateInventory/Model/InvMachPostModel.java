/*
 * Groups ActvieNo and YearNo with a list of InvMatch entries into one object to be sent together.
 */
package com.quavitec.UltimateInventory.Model;

import java.util.List;

public class InvMachPostModel {

    String ActvieNo;
    String YearNo;
   List<InvMatch> InvMatchList;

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

    public List<InvMatch> getInvMatchList() {
        return InvMatchList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getInvMatchList.
     */
    public void setInvMatchList(List<InvMatch> invMatchList) {
        InvMatchList = invMatchList;
    }
}
