package com.quavitec.UltimateInventory.Transfer;

/**
 * Connection parameters held as plain strings with no checks; Port is a string, so any numeric
 * parsing happens wherever it is read.
 */
public class ConnParaObject
{

    /**
     * Gets or sets the year number.
     */
    String YearNo;
    /**
     * Null until set, like every field here; getters return whatever was last stored.
     */
    public String getYearNo()
    {
        return YearNo;
    }
    public void setYearNo(String value)
    {
        YearNo = value;
    }

    /**
     * Gets or sets the actvie number.
     */
    String ActvieNo;
    public String getActvieNo()
    {
        return ActvieNo;
    }
    public void setActvieNo(String value)
    {
        ActvieNo = value;
    }

    /**
     * Gets or sets the branch no.
     */
    String Branch_No;
    public String getBranch_No()
    {
        return Branch_No;
    }
    public void setBranch_No(String value)
    {
        Branch_No = value;
    }

    /**
     * Gets or sets the server name.
     */
    String Server_Name;
    public String getServer_Name()
    {
        return Server_Name;
    }
    public void setServer_Name(String value)
    {
        Server_Name = value;
    }

    /**
     * Gets or sets the host.
     */
    String Host;
    public String getHost()
    {
        return Host;
    }
    public void setHost(String value)
    {
        Host = value;
    }

    /**
     * Gets or sets the port.
     */
    String Port;
    public String getPort()
    {
        return Port;
    }
    public void setPort(String value)
    {
        Port = value;
    }

    /**
     * Gets or sets the user identifier.
     */
    String UserId;
    public String getUserId()
    {
        return UserId;
    }
    public void setUserId(String value)
    {
        UserId = value;
    }

    /**
     * Gets or sets the device ser.
     */
    String DeviceSer;
    public String getDeviceSer()
    {
        return DeviceSer;
    }
    public void setDeviceSer(String value)
    {
        DeviceSer = value;
    }
}
