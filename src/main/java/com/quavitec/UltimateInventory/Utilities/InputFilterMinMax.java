package com.quavitec.UltimateInventory.Utilities;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects a keystroke when the resulting integer falls outside [min, max], bounds inclusive.
 */
public class InputFilterMinMax  implements InputFilter {
    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Appends source to the existing text, which matches the result only when typing at
            // the end. For example, with dest "1" and source "5" the value tested is 15.
            int input = Integer.parseInt(dest.toString() + source.toString());
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        // An empty string cancels the edit, and that includes any text that does not parse as an
        // int.
        return "";
    }

    // The bounds may be given in either order.
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
