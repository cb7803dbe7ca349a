/*
 * Callback that hands a server URL string to its implementer.
 */
package com.quavitec.UltimateInventory.Utilities;

public interface IServerUrlInterface {
    void getServerUrl(String URL);
}
