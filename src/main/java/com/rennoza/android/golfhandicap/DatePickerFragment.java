package com.rennoza.android.golfhandicap;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * Date picker dialog that reads and writes the date of the given text field.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public DatePickerFragment(EditText editText) {
        this.dateField = editText;
    }

    public EditText dateField;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Start from the field's date, or today if it can't be parsed
        Date d = (new Date());
        try {
            // The same pattern is used in onDateSet, so a picked date parses back here. An empty
            // or unmatched field throws ParseException and today's date is kept.
            d = (new SimpleDateFormat(getResources().getString(R.string.simple_date_format))).parse(dateField.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final Calendar c = Calendar.getInstance();
        c.setTime(d);
        int year   = c.get(Calendar.YEAR);
        // Calendar months start at 0, as DatePickerDialog expects, so March is passed as 2.
        int month  = c.get(Calendar.MONTH);
        int day    = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Write the chosen date back to the field
        Calendar cal = Calendar.getInstance();
        // The month arrives 0-based and goes straight into Calendar. The time of day stays that of
        // now.
        cal.set(year, month, day);
        String dateValue = (new SimpleDateFormat(getResources().getString(R.string.simple_date_format))).format(cal.getTime());
        dateField.setText(dateValue);
    }
}
