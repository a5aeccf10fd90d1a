/*
 * Lets the user pick a time on three VerticalSpinners (hour "01" to "12", minute "00" to "59", and
 * AM/PM) and reports it in 24-hour form. setHour and getHour convert between the hour of day and
 * the pair of hour and AM/PM indices; the spinners hold the only state. Pressing the set button
 * passes getHour and getMinute to the listener and dismisses the dialog.
 */
package com.taltevio.groundlink.custom.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.taltevio.groundlink.R;
import com.taltevio.groundlink.custom.VerticalSpinner;

@SuppressWarnings("deprecation")
public class CustomTimePickerDialog extends AlertDialog implements View.OnClickListener {

    public static final int NUMBER_OF_HOURS = 12;
    public static final int MINUTES_IN_HOUR = 60;

    public static final String AM_LABEL = "AM";
    public static final String PM_LABEL = "PM";

    private VerticalSpinner hourSpinner;
    private VerticalSpinner minuteSpinner;
    private VerticalSpinner ampmSpinner;

    private OnTimeSetListener listener;

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener) {
        super(context);

        this.listener = listener;
        setIcon(0);
        setTitle(R.string.dialog_time_picker_title);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pickerView = inflater.inflate(R.layout.dialog_time_picker, null);
        setView(pickerView);

        Button setButton = (Button) pickerView.findViewById(R.id.buttonSet);
        setButton.setOnClickListener(this);

        Button cancelButton = (Button) pickerView.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        hourSpinner = (VerticalSpinner) pickerView.findViewById(R.id.hourSpinner);
        minuteSpinner = (VerticalSpinner) pickerView.findViewById(R.id.minuteSpinner);
        ampmSpinner = (VerticalSpinner) pickerView.findViewById(R.id.ampmSpinner);

        // No index is selected here, so until setTime is called the spinners sit at index 0 and
        // the dialog reads 01:00 AM, which getHour returns as 1.
        hourSpinner.setLabels(createHourLabels());
        minuteSpinner.setLabels(createMinuteLabels());
        ampmSpinner.setLabels(createAmPmLabels());
    }

    private String[] createHourLabels() {
        String[] labels = new String[NUMBER_OF_HOURS];

        for (int i = 0; i < labels.length; i++) {
            // Index i shows hour i + 1, so index 11 is "12".
            labels[i] = String.format("%02d", i + 1);
        }

        return labels;
    }

    private String[] createMinuteLabels() {
        String[] labels = new String[MINUTES_IN_HOUR];

        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.format("%02d", i);
        }

        return labels;
    }

    private String[] createAmPmLabels() {
        String[] labels = { AM_LABEL, PM_LABEL };
        return labels;
    }

    /**
     * Sets the hour of the Time Picker.
     * 
     * @param hourOfDay the hour of the day (0-23)
     */
    public void setHour(int hourOfDay) {
        // Midnight shows as 12 AM: the "12" label at index 11, with AM.
        if (hourOfDay == 0) {
            hourSpinner.setSelectedIndex(NUMBER_OF_HOURS - 1);
            ampmSpinner.setSelectedIndex(0);
        } else if (hourOfDay < NUMBER_OF_HOURS) {
            hourSpinner.setSelectedIndex(hourOfDay - 1);
            ampmSpinner.setSelectedIndex(0);
        } else if (hourOfDay == NUMBER_OF_HOURS) {
            hourSpinner.setSelectedIndex(NUMBER_OF_HOURS - 1);
            ampmSpinner.setSelectedIndex(1);
        } else {
            hourSpinner.setSelectedIndex(hourOfDay - NUMBER_OF_HOURS - 1);
            ampmSpinner.setSelectedIndex(1);
        }
    }

    /**
     * Gets the hour of the Time Picker.
     * 
     * @return the hour of the day (0-23)
     */
    public int getHour() {
        if (ampmSpinner.getSelectedIndex() == 0) {
            // The "12" label in AM is midnight, so it returns 0 rather than 12.
            if (hourSpinner.getSelectedIndex() == NUMBER_OF_HOURS - 1) {
                return 0;
            } else {
                return hourSpinner.getSelectedIndex() + 1;
            }
        } else {
            if (hourSpinner.getSelectedIndex() == NUMBER_OF_HOURS - 1) {
                return NUMBER_OF_HOURS;
            } else {
                // PM hours below 12 add 13 to the index, e.g. index 2, "03" PM, returns 15.
                return hourSpinner.getSelectedIndex() + NUMBER_OF_HOURS + 1;
            }
        }
    }

    /**
     * Sets the time of the Time Picker.
     * 
     * @param hourOfDay the hour of the day (0-23)
     * @param minute the minute of the hour (0-59) 
     */
    public void setTime(int hourOfDay, int minute) {
        setHour(hourOfDay);
        setMinute(minute);
    }

    /**
     * Sets the minute of the Time Picker.
     * 
     * @param minute the minute of the hour (0-59)
     */
    public void setMinute(int minute) {
        // The minute equals the index because the labels start at "00".
        minuteSpinner.setSelectedIndex(minute);
    }

    /**
     * Gets the minute of the Time Picker.
     * 
     * @return the minute of the hour (0-59)
     */
    public int getMinute() {
        return minuteSpinner.getSelectedIndex();
    }

    @Override
    public void onClick(View view) {
        // The listener may be null, and the dialog is dismissed either way.
        if (listener != null) {
            listener.onTimeSet(getHour(), getMinute());
        }
        dismiss();
    }

    public interface OnTimeSetListener {

        /**
         * @param hour The hour that was set. (0-23)
         * @param minute The minute that was set. (0-59)
         */
        public void onTimeSet(int hour, int minute);
    }
}
