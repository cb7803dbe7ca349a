/*
 * Shows a date picker dialog for a host activity, which must implement
 * DatePickerDialog.OnDateSetListener and receives the chosen date. The caller passes the starting
 * year, month and day as int arguments, and selection is limited to the range from now to one
 * month from now.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

    public DatePickerDialog.OnDateSetListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            //Instantiate the listener so we can send events to the host
            listener = (DatePickerDialog.OnDateSetListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement MyInterface ");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = this.getArguments();
        // Arguments must be set before the dialog is created. getInt returns 0 for an absent key,
        // and month is zero-based, as DatePickerDialog expects.
        int year = args.getInt("year");
        int month = args.getInt("month");
        int day = args.getInt("day");

        final Calendar c = Calendar.getInstance();
        c.set(year,month,1);
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog pickerDialog=  new DatePickerDialog(getActivity(), listener, year, month, day);

        // The minimum is the current moment minus one second, which keeps today selectable.
        pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
         Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.add(Calendar.YEAR, 1);
        // setTime resets the calendar to the current moment and replaces the year and month set
        // above. The maximum is therefore one calendar month from now: opened on the 15th, the
        // last selectable day is the 15th of the next month.
        mCalendar.setTime(new Date());
        mCalendar.add(Calendar.MONTH, 1);

        long maxDate = mCalendar.getTime().getTime();
        pickerDialog.getDatePicker().setMaxDate(maxDate);

        return pickerDialog;
    }


}
