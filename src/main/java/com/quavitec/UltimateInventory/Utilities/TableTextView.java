package com.quavitec.UltimateInventory.Utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavitec.UltimateInventory.R;

/**
 * A cell of the report and list tables: header cells are bold on the primary colour, detail cells
 * plain on white, both padded and bordered.
 */
public class TableTextView extends TextView {

    public static final int TextHeaderType = 1;
    public static final int TextDetailType = 2;

    public TableTextView(Context context, int type) {
        super(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);

        GradientDrawable cell = new GradientDrawable();
        cell.setStroke(1, Color.LTGRAY);
        if (type == TextHeaderType) {
            cell.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            setTextColor(Color.WHITE);
            setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            cell.setColor(Color.WHITE);
            setTextColor(Color.BLACK);
        }
        setBackground(cell);
    }
}
