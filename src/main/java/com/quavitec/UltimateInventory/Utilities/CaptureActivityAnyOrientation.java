/*
 * Barcode capture screen that inherits all of CaptureActivity's behavior unchanged.
 */
package com.quavitec.UltimateInventory.Utilities;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityAnyOrientation  extends CaptureActivity {
}
