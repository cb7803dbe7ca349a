/*
 * Persists a login context as a Realm row: year, active number, branch number, user ID and machine
 * ID, each kept as a nullable string behind a getter and setter pair.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

public class LocalLoginData extends RealmObject {

    String Year, ActiveNo,BranchNo,UserID;
    private String machineId;

    /**
     * Realm needs a public no-argument constructor to create instances when it reads rows.
     */
    public LocalLoginData() {

    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        this.Year = year;
    }

    public String getActiveNo() {
        return ActiveNo;
    }

    public void setActiveNo(String activeNo) {
        this.ActiveNo = activeNo;
    }

    public String getBranchNo() {
        return BranchNo;
    }

    public void setBranchNo(String branchNo) {
        this.BranchNo = branchNo;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getMachineId() {
        return machineId;
    }
}
