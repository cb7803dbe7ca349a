/*
 * Builds its children in code: a title, then a row where the spinner takes the width the button
 * leaves. DefineSpinner keeps names and codes in two lists built side by side, so a selected
 * position maps straight to its code. Callers reach the button and title through the getters, and
 * setEnabled keeps both controls in step with the layout.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitec.UltimateInventory.DataBase.Tbl_Branches;
import com.quavitec.UltimateInventory.DataBase.Tbl_InventoryTypes;
import com.quavitec.UltimateInventory.DataBase.Tbl_Warehouse;
import com.quavitec.UltimateInventory.EventBusObjects.UltimateSpinnerEvent;
import com.quavitec.UltimateInventory.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * A titled spinner with a button beside it. DefineSpinner fills it with branches (type 3),
 * warehouses (type 1) or inventory types (type 2) after an empty first item; choosing an item posts an
 * UltimateSpinnerEvent with the spinner's type and the item's code.
 */
public class UltimateSpinner extends LinearLayout {

    private final TextView spinnerTitle;
    private final Spinner spinner;
    private final ImageButton imageButton;

    /**
     * The two-argument constructor is the one used when the view is inflated from a layout file.
     */
    public UltimateSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        spinnerTitle = new TextView(context);
        addView(spinnerTitle);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        spinner = new Spinner(context);
        // Width 0 with weight 1 gives the spinner all of the row's width left over after the
        // button.
        row.addView(spinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        imageButton = new ImageButton(context);
        imageButton.setImageResource(android.R.drawable.stat_sys_download);
        row.addView(imageButton);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void SetTitle(String title) {
        spinnerTitle.setText(title);
    }

    public void DefineSpinner(ArrayList<?> list, final int type) {
        // Names follow the first configured locale: the local-language name only for Arabic, the
        // other name in every other language.
        boolean arabic = getResources().getConfiguration().getLocales().get(0).getLanguage().equals("ar");
        ArrayList<String> names = new ArrayList<>();
        final ArrayList<String> codes = new ArrayList<>();
        // Position 0 is an empty placeholder with code -1, so names and codes stay at the same
        // index. For example, one branch with number 2 and English name North Branch gives names
        // ["", "2 - North Branch"] and codes ["-1", "2"].
        names.add("");
        codes.add("-1");
        // Items of any other class are skipped, adding to neither list, so the positions stay
        // aligned.
        for (Object item : list) {
            if (item instanceof Tbl_Branches) {
                Tbl_Branches branch = (Tbl_Branches) item;
                names.add(branch.getBRN_NO() + " - " + (arabic ? branch.getBRN_LNAME() : branch.getBRN_FNAME()));
                codes.add(branch.getBRN_NO());
            } else if (item instanceof Tbl_Warehouse) {
                Tbl_Warehouse warehouse = (Tbl_Warehouse) item;
                names.add(warehouse.getW_CODE() + " - " + (arabic ? warehouse.getW_NAME() : warehouse.getW_E_NAME()));
                codes.add(String.valueOf(warehouse.getW_CODE()));
            } else if (item instanceof Tbl_InventoryTypes) {
                Tbl_InventoryTypes invType = (Tbl_InventoryTypes) item;
                names.add(invType.getInv_Type_No() + " - " + (arabic ? invType.getInv_Type_Name() : invType.getInv_Type_Ename()));
                codes.add(String.valueOf(invType.getInv_Type_No()));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Calling DefineSpinner again replaces the adapter, the listener and the codes list it
        // reads.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder at position 0 posts nothing, which also covers the initial
                // selection a spinner reports once it is laid out.
                if (position > 0) {
                    // The event carries the type passed to DefineSpinner, which is not checked
                    // against the item classes, and the code as a string.
                    EventBus.getDefault().post(new UltimateSpinnerEvent(type, codes.get(position)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwards the state to the spinner and button, since a LinearLayout does not pass
        // setEnabled down to its children.
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
        imageButton.setEnabled(enabled);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public ImageButton getImageButton() {
        return imageButton;
    }

    public TextView getSpinnerTitle() {
        return spinnerTitle;
    }
}
