/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.quavitec.UltimateInventory.EventBusObjects;

public class MainActivityEvent {

}
