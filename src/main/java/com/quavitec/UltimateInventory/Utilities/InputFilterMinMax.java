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
            // Tests the text as it reads after the edit: source replaces dest's dstart to dend. For
            // example, "5" typed before dest "1" gives 51. Emptying the field is let through.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (result.isEmpty())
                return null;
            int input = Integer.parseInt(result);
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
