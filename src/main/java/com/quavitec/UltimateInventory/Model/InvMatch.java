/*
 * Holds one match entry with INV_SER, DocNo, a local record number, RCRD_CNT, INV_NO, details text
 * and a status.
 */
package com.quavitec.UltimateInventory.Model;

public class InvMatch {
    String INV_SER;
    private int RCRD_CNT;
    private String INV_NO , inv_Details;
    private String status;
    private int recordNoLocal;
   String DocNo;
    /**
     * Sets only INV_SER, DocNo and recordNoLocal. RCRD_CNT stays 0, and INV_NO, inv_Details and
     * status stay null until their setters run.
     */
    public InvMatch(String INV_SER, String docNo, int recordNo ){
        this.INV_SER = INV_SER;
        this.recordNoLocal = recordNo;
        this.DocNo = docNo;
    }

    public InvMatch(){
    }

    public String getINV_SER() {
        return INV_SER;
    }

    public void setINV_SER(String INV_SER) {
        this.INV_SER = INV_SER;
    }

    /**
     * Reads the same RCRD_CNT field as getRCRD_CNT, so the two getter and setter pairs share one
     * value. A setRecordNoInOnyx(5) call makes getRCRD_CNT return 5.
     */
    public int getRecordNoInOnyx() {
        return RCRD_CNT;
    }

    public void setRecordNoInOnyx(int recordNoInOnyx) {
        this.RCRD_CNT = recordNoInOnyx;
    }

    public int getRecordNoLocal() {
        return recordNoLocal;
    }

    public void setRecordNoLocal(int recordNoLocal) {
        this.recordNoLocal = recordNoLocal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocNo() {
        return DocNo;
    }

    public void setDocNo(String docNo) {
        DocNo = docNo;
    }

    public int getRCRD_CNT() {
        return RCRD_CNT;
    }

    public void setRCRD_CNT(int RCRD_CNT) {
        this.RCRD_CNT = RCRD_CNT;
    }

    public String getINV_NO() {
        return INV_NO;
    }

    public void setINV_NO(String INV_NO) {
        this.INV_NO = INV_NO;
    }

    public String getInv_Details() {
        return inv_Details;
    }

    public void setInv_Details(String inv_Details) {
        this.inv_Details = inv_Details;
    }
}
