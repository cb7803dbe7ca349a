package com.quavitec.UltimateInventory.Transfer;

/**
 * One detail line of a document; every value, quantities included, is kept as a string, so nothing
 * is validated or parsed on set.
 */
public class DocDtlDataObject
{
    /**
     * Gets or sets the i code.
     */
    String I_CODE;
    public String getI_CODE()
    {
        return I_CODE;
    }
    public void setI_CODE(String value)
    {
        I_CODE = value;
    }

    /**
     * Gets or sets the p code.
     */
    String P_CODE;
    public String getP_CODE()
    {
        return P_CODE;
    }
    public void setP_CODE(String value)
    {
        P_CODE = value;
    }

    /**
     * Gets or sets the w code.
     */
    String W_CODE;
    public String getW_CODE()
    {
        return W_CODE;
    }
    public void setW_CODE(String value)
    {
        W_CODE = value;
    }

    /**
     * Gets or sets the i qty.
     */
    String I_QTY;
    /**
     * Stored exactly as given; any arithmetic needs the caller to parse it and handle null or
     * non-numeric text.
     */
    public String getI_QTY()
    {
        return I_QTY;
    }
    public void setI_QTY(String value)
    {
        I_QTY = value;
    }

    /**
     * Gets or sets the p size.
     */
    String P_SIZE;
    public String getP_SIZE()
    {
        return P_SIZE;
    }
    public void setP_SIZE(String value)
    {
        P_SIZE = value;
    }

    /**
     * Gets or sets the p qty.
     */
    String P_QTY;
    public String getP_QTY()
    {
        return P_QTY;
    }
    public void setP_QTY(String value)
    {
        P_QTY = value;
    }


    /**
     * Gets or sets the flex no.
     */
    String FLEX_NO;
    public String getFLEX_NO()
    {
        return FLEX_NO;
    }
    public void setFLEX_NO(String value)
    {
        FLEX_NO = value;
    }

    /**
     * Gets or sets the rcrd no.
     */
    String RCRD_NO;
    public String getRCRD_NO()
    {
        return RCRD_NO;
    }
    public void setRCRD_NO(String value)
    {
        RCRD_NO = value;
    }

    /**
     * Gets or sets the batch no.
     */
    String BATCH_NO;
    public String getBATCH_NO()
    {
        return BATCH_NO;
    }
    public void setBATCH_NO(String value)
    {
        BATCH_NO = value;
    }

    /**
     * Gets or sets the expire date.
     */
    String EXPIRE_DATE;
    /**
     * Kept as free text, so its date format is whatever the source supplied.
     */
    public String getEXPIRE_DATE()
    {
        return EXPIRE_DATE;
    }
    public void setEXPIRE_DATE(String value)
    {
        EXPIRE_DATE = value;
    }

    /**
     * Gets or sets the barcode.
     */
    String BARCODE;
    public String getBARCODE()
    {
        return BARCODE;
    }
    public void setBARCODE(String value)
    {
        BARCODE = value;
    }

    /**
     * Gets or sets the itm unt.
     */
    String ITM_UNT;
    public String getITM_UNT()
    {
        return ITM_UNT;
    }
    public void setITM_UNT(String value)
    {
        ITM_UNT = value;
    }
    /**
     * Unlike the other fields, S_QTY is private and reachable only through these accessors.
     */
    private String S_QTY;
    public void setS_QTY(String value)
    {
        S_QTY = value;
    }
    public String getS_QTY()
    {
        return S_QTY;
    }

    /**
     * QTY and I_QTY are separate fields; setting one leaves the other unchanged.
     */
    String QTY;
    public String getQTY() {
        return QTY;
    }

    public void setQTY(String QTY) {
        this.QTY = QTY;
    }

    String B_CODE;
    public String getB_CODE()
    {
        return B_CODE;
    }
    public void setB_CODE(String value)
    {
        B_CODE = value;
    }
}
