package com.taltevio.groundlink.custom.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltevio.groundlink.R;
import com.taltevio.groundlink.custom.VerticalSpinner;

import java.util.Calendar;

/**
 * Spinner indices map to day - 1, the 0-based Calendar month and year - START_YEAR. currentDate is
 * updated from them after each snap.
 */
public class CustomDatePickerDialog extends AlertDialog implements View.OnClickListener {

    public static final int START_YEAR = 1900;
    public static final int END_YEAR = 2100;
    public static final int NUMBER_OF_MONTHS = 12;
    public static final float DIALOG_WIDTH = 50;

    private VerticalSpinner daySpinner;
    private VerticalSpinner monthSpinner;
    private VerticalSpinner yearSpinner;

    private OnDateSetListener listener;
    private Calendar currentDate;
    private String[] monthNames;
    private String[] yearLabels;

    private VerticalSpinner.OnChangeListener onDayChange = new VerticalSpinner.OnChangeListener() {

        @Override
        public void onValueChanged(int index) {
        	currentDate.set(Calendar.DAY_OF_MONTH, index + 1);
        }
    };

    private VerticalSpinner.OnChangeListener onMonthChange = new VerticalSpinner.OnChangeListener() {

        @Override
        public void onValueChanged(int index) {
            // Resetting the day first keeps the lenient Calendar from rolling over. Jan 31 set to
            // February would otherwise become March 3.
            currentDate.set(Calendar.DAY_OF_MONTH, 1);
            currentDate.set(Calendar.MONTH, index);
            // Rebuilds the day labels for the new month's length. setLabels clamps the day
            // spinner, so a day of 31 in a 30-day month becomes 30, which getDay then writes back.
            updateDays();
            currentDate.set(Calendar.DAY_OF_MONTH, getDay());
        }
    };

    private VerticalSpinner.OnChangeListener onYearChange = new VerticalSpinner.OnChangeListener() {

        @Override
        public void onValueChanged(int index) {
            currentDate.set(Calendar.DAY_OF_MONTH, 1);
            // Index 0 is START_YEAR. A new year can change February between 28 and 29 days.
            currentDate.set(Calendar.YEAR, index + START_YEAR);
            updateMonths();
            updateDays();
            currentDate.set(Calendar.DAY_OF_MONTH, getDay());
        }
    };

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, boolean dayVisible) {
        super(context);

        this.listener = listener;
        setIcon(0);
        setTitle(R.string.dialog_date_picker_title);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pickerView = inflater.inflate(R.layout.dialog_date_picker, null);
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

        daySpinner = (VerticalSpinner) pickerView.findViewById(R.id.daySpinner);
        monthSpinner = (VerticalSpinner) pickerView.findViewById(R.id.monthSpinner);
        yearSpinner = (VerticalSpinner) pickerView.findViewById(R.id.yearSpinner);

        daySpinner.setOnChangeListener(onDayChange);
        monthSpinner.setOnChangeListener(onMonthChange);
        yearSpinner.setOnChangeListener(onYearChange);

        if (!dayVisible) {
            LinearLayout dayLayout = (LinearLayout) pickerView.findViewById(R.id.dayLayout);
            dayLayout.setVisibility(View.GONE);
        }

        // Starts at the current date and time. Fields that no spinner controls keep that time.
        currentDate = Calendar.getInstance();

        monthNames = createMonthLabels();
        monthSpinner.setLabels(monthNames);
        // Calendar.MONTH is 0-based, so it maps straight to the index.
        monthSpinner.setSelectedIndex(currentDate.get(Calendar.MONTH));

        yearLabels = createYearLabels();
        yearSpinner.setLabels(yearLabels);
        yearSpinner.setSelectedIndex(currentDate.get(Calendar.YEAR) - START_YEAR);

        // Day labels must exist for the current month before the day index is set, or the index
        // could fall outside them.
        updateDays();
        daySpinner.setSelectedIndex(currentDate.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private String[] createDayLabels(int min, int max) {
        // For example, min 1 and max 28 give 28 labels, "1".."28".
        String[] labels = new String[max - min + 1];
        for (int i = min; i <= max; i++) {
            labels[i - min] = i + "";
        }
        return labels;
    }

    private String[] createMonthLabels() {
        String[] labels = new String[NUMBER_OF_MONTHS];

        for (int i = 0; i < NUMBER_OF_MONTHS; i++) {
            // Month index 0-11 matches the Calendar constants. LENGTH_MEDIUM gives the locale's
            // short name.
            labels[i] = DateUtils.getMonthString(i, DateUtils.LENGTH_MEDIUM);
        }
        return labels;
    }

    private String[] createYearLabels() {
        int start = START_YEAR;
        int end = END_YEAR;

        // 1900..2100 inclusive gives 201 labels.
        String[] labels = new String[end - start + 1];
        for (int i = start; i <= end; i++) {
            labels[i - start] = Integer.toString(i);
        }
        return labels;
    }

    private void updateDays() {
        // Reads the month and year already in currentDate, so those must be set before this call.
        int min = currentDate.getActualMinimum(Calendar.DATE);
        int max = currentDate.getActualMaximum(Calendar.DATE);

        daySpinner.setLabels(createDayLabels(min, max));
    }

    private void updateMonths() {

    }

    private void updateYears() {

    }

    /**
     * Sets the day of the Date Picker.
     * @param day the day of the month (1-31)
     */
    public void setDay(int day) {
    	// Updates the calendar and the spinner without calling the change listeners. The day must
    	// exist in the current labels.
    	currentDate.set(Calendar.DAY_OF_MONTH, day);
        daySpinner.setSelectedIndex(day - 1);
    }

    /**
     * Gets the day of the Date Picker.
     * @return day the day of the month (1-31)
     */
    public int getDay() {
        return daySpinner.getSelectedIndex() + 1;
    }

    /**
     * Sets the month of the Date Picker.
     * @param month the month of the year (0-11)
     */
    public void setMonth(int month) {
    	currentDate.set(Calendar.MONTH, month);
        monthSpinner.setSelectedIndex(month);
    }

    /**
     * Gets the month of the Date Picker.
     * @return the month of the year (0-11)
     */
    public int getMonth() {
        return monthSpinner.getSelectedIndex();
    }

    /**
     * Sets the year of the Date Picker.
     * @param year the year (START_YEAR - END_YEAR)
     */
    public void setYear(int year) {
    	currentDate.set(Calendar.YEAR, year);
        yearSpinner.setSelectedIndex(year - START_YEAR);
    }

    /**
     * Gets the year of the Date Picker.
     * @return the year (START_YEAR - END_YEAR)
     */
    public int getYear() {
        return yearSpinner.getSelectedIndex() + START_YEAR;
    }

    /**
     * Sets the Date in milliseconds.
     * 
     * @param date the Date in milliseconds (past 01.01.1970)
     */
    public void setDate(long date) {
    	currentDate.setTimeInMillis(date);
    	updateDays();
    	updateMonths();
		updateYears();
	}

    /**
     * Sets the Date of Date Picker.
     * 
     * @param year the value of the year (START_YEAR - END_YEAR)
     * @param monthOfYear the value of the month of the year (0-11)
     * @param dayOfMonth the value of the day of the month (1-31)
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
    	setYear(year);
    	setMonth(monthOfYear);
    	setDay(dayOfMonth);
	}

    /**
     * Gets the Date of the Date Picker in milliseconds.
     * 
     * @return the Date in milliseconds (past 01.01.1970)
     */
	public long getDate() {
		// Reflects the spinners only as far as their change listeners have run.
		return currentDate.getTimeInMillis();
	}

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Reports the spinners' current positions, not currentDate.
            listener.onDateSet(getYear(), getMonth(), getDay());
        }
        dismiss();
    }

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param year The year that was set.
         * @param monthOfYear The month that was set. (0-11)
         * @param dayOfMonth The day of the month that was set.
         */
        public void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }
}
