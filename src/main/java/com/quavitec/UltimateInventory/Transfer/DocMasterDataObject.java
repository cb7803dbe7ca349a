package com.quavitec.UltimateInventory.Transfer;

/**
 * Header of a document with its identifiers, dates and flags, all held as strings without
 * validation, so null stays null until set.
 */
public class DocMasterDataObject
{
    /**
     * Gets or sets the inv no.
     */
    String INV_NO;
    public String getINV_NO()
    {
        return INV_NO;
    }
    public void setINV_NO(String value)
    {
        INV_NO = value;
    }

    /**
     * Gets or sets the inv serial.
     */
    String INV_SERIAL;
    public String getINV_SERIAL()
    {
        return INV_SERIAL;
    }
    public void setINV_SERIAL(String value)
    {
        INV_SERIAL = value;
    }

    /**
     * Gets or sets the inv ser.
     */
    String INV_SER;
    public String getINV_SER()
    {
        return INV_SER;
    }
    public void setINV_SER(String value)
    {
        INV_SER = value;
    }

    /**
     * Gets or sets the inv type.
     */
    String INV_TYPE;
    public String getINV_TYPE()
    {
        return INV_TYPE;
    }
    public void setINV_TYPE(String value)
    {
        INV_TYPE = value;
    }

    /**
     * Gets or sets the inv date.
     */
    String INV_DATE;
    /**
     * Stored as given; no date format is enforced here.
     */
    public String getINV_DATE()
    {
        return INV_DATE;
    }
    public void setINV_DATE(String value)
    {
        INV_DATE = value;
    }

    /**
     * Gets or sets the inv desc.
     */
    String INV_DESC;
    public String getINV_DESC()
    {
        return INV_DESC;
    }
    public void setINV_DESC(String value)
    {
        INV_DESC = value;
    }

    /**
     * Gets or sets the reference no.
     */
    String REF_NO;
    public String getREF_NO()
    {
        return REF_NO;
    }
    public void setREF_NO(String value)
    {
        REF_NO = value;
    }

    /**
     * Gets or sets the annual.
     */
    String ANNUAL;
    public String getANNUAL()
    {
        return ANNUAL;
    }
    public void setANNUAL(String value)
    {
        ANNUAL = value;
    }

    /**
     * Gets or sets the ad u identifier.
     */
    String AD_U_ID;
    public String getAD_U_ID()
    {
        return AD_U_ID;
    }
    public void setAD_U_ID(String value)
    {
        AD_U_ID = value;
    }

    /**
     * Gets or sets the CMP no.
     */
    String CMP_NO;
    public String getCMP_NO()
    {
        return CMP_NO;
    }
    public void setCMP_NO(String value)
    {
        CMP_NO = value;
    }

    /**
     * Gets or sets the BRN ser.
     */
    String BRN_SER;
    public String getBRN_SER()
    {
        return BRN_SER;
    }
    public void setBRN_SER(String value)
    {
        BRN_SER = value;
    }

    /**
     * Gets or sets the machine no.
     */
    String MACHINE_NO;
    public String getMACHINE_NO()
    {
        return MACHINE_NO;
    }
    public void setMACHINE_NO(String value)
    {
        MACHINE_NO = value;
    }

    /**
     * Gets or sets the posted.
     */
    String POSTED;
    /**
     * A string, not a boolean, so comparisons must match whatever text the source uses.
     */
    public String getPOSTED()
    {
        return POSTED;
    }
    public void setPOSTED(String value)
    {
        POSTED = value;
    }

    /**
     * Gets or sets the w code.
     */
    String W_CODE;
    /**
     * Holds its own copy of the code; DocDtlDataObject has a separate W_CODE and the two are never
     * synced here.
     */
    public String getW_CODE()
    {
        return W_CODE;
    }
    public void setW_CODE(String value)
    {
        W_CODE = value;
    }

    /**
     * Gets or sets the name of the machine.
     */
    String MACHINE_NAME;
    public String getMACHINE_NAME()
    {return MACHINE_NAME;}
    public void setMACHINE_NAME(String value)
    {MACHINE_NAME = value;}
}
