/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.quavitec.UltimateInventory.Operations;

public class BinDetailAdapter {
}
