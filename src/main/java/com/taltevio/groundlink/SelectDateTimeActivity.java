/*
 * Lets the user pick a pickup date and time for the current ride reservation, then submits it and
 * moves the booking flow forward. On each resume it asks the reservation for the earliest allowed
 * pickup offset. It sets the year, month, day, hours and minutes fields to now plus that offset,
 * then opens a date picker that leads into a time picker. The rows and both pickers share those
 * five fields, and each later pick is checked against the earliest allowed moment and reset to it
 * when too early. Confirming sends the chosen moment to the reservation's search, routes on the
 * reservation's state and passes child results back to the caller.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevio.groundlink.custom.dialogs.CustomDatePickerDialog;
import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.custom.dialogs.CustomTimePickerDialog;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.RideReservationState;
import com.taltevio.groundlink.utils.Utils;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

import java.util.Calendar;
import java.util.Date;

public class SelectDateTimeActivity extends MainActivity
{
    private Button confirmButton;
    private RideReservation currentReservation;
    private TextView dateBody;
    private TextView timeBody;
    private ProgressDialog progressDialog;
    /**
     * Calendar-style values: month is zero-based (0 = January) and hours run 0 to 23. These five
     * fields are the single source for both rows, both pickers and the submitted Date.
     */
    private int year;
    private int month;
    private int day;
    private int hours;
    private int minutes;
    private CustomDatePickerDialog dateDialog;
    private CustomTimePickerDialog timeDialog;

    /**
     * True only between onResume and onPause. The async callbacks check it so that no picker opens
     * on a paused screen.
     */
    private boolean activityRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date_time);
        getUIElements();
        LinearLayout layout = (LinearLayout) findViewById(R.id.screen_layout);
        layout.setBackgroundDrawable(Utils.generateTiled(this));
        setupActionBar();
    }

    /**
     * Resets the fields to the earliest allowed pickup, refreshes both rows and opens the first
     * date picker. That picker's listener then opens the time picker, so a fresh visit walks the
     * user through date and then time.
     */
    private void updateDateAndTimeRowAndShowDialog()
    {
        selectFirstDate();
        updateDateRow();
        updateTimeRow();

        dateDialog = new CustomDatePickerDialog(SelectDateTimeActivity.this, FirstDateSetListener, true);
        dateDialog.setDate(year, month, day);
        dateDialog.setTitle("Select Date");
        dateDialog.show();
    }

    @Override
    protected void onResume()
    {
        activityRunning = true;
        // The reservation is read again on each resume, so the callbacks and onPause act on the
        // current shared reservation.
        currentReservation = GroundlinkApplication.getCurrentReservation();
        // The earliest pickup offset is fetched asynchronously. Both the error path and the
        // success path still set the fields and open the pickers, so the screen stays usable when
        // the request fails.
        currentReservation.getEarliestPickupInMinutes(SelectDateTimeActivity.this, new LoadListener()
        {
            @Override
            public void onError(ValidationErrorObject error, int statusCode)
            {
                if (progressDialog != null)
                {
                    progressDialog.cancel();
                }
                Utils.displayErrors(SelectDateTimeActivity.this, error, getString(R.string.error_connectivity));

                // This callback can arrive after onPause, so the picker opens only while the
                // screen is in front.
                if (activityRunning)
                {
                    updateDateAndTimeRowAndShowDialog();
                }

            }

            @Override
            public void beforeLoad(DataContainer param)
            {
                progressDialog = ProgressDialog.show(SelectDateTimeActivity.this, null, "Loading...");

            }

            @Override
            public void afterLoad(DataContainer param)
            {
                if (progressDialog != null)
                {
                    progressDialog.cancel();
                }

                if (activityRunning)
                {
                    updateDateAndTimeRowAndShowDialog();
                }

            }
        });

        // The listeners are set again on every resume, and setOnClickListener replaces the
        // previous one, so they do not pile up.
        RelativeLayout date = (RelativeLayout) findViewById(R.id.date_layout);
        date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Later date picks use DateSetListener, which validates the date, unlike the first
                // chained pick.
                dateDialog = new CustomDatePickerDialog(SelectDateTimeActivity.this, DateSetListener, true);
                dateDialog.setDate(year, month, day);
                dateDialog.setTitle("Select Date");
                dateDialog.show();
            }
        });

        RelativeLayout time = (RelativeLayout) findViewById(R.id.time_layout);
        time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                timeDialog = new CustomTimePickerDialog(SelectDateTimeActivity.this, TimeSetListener);
                timeDialog.setTime(hours, minutes);
                timeDialog.setTitle("Select Time");
                timeDialog.show();
            }
        });
        setupConfirmButton();

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Cleared before anything else so that a load callback landing after this point skips
        // opening pickers.
        activityRunning = false;

        // Open pickers and the loading dialog are cancelled so that none of them outlives the
        // paused activity.
        if (dateDialog != null && dateDialog.isShowing())
        {
            dateDialog.cancel();
        }
        if (timeDialog != null && timeDialog.isShowing())
        {
            timeDialog.cancel();
        }

        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
        }
        // Asks the reservation to drop its pending search listener, so a late earliest-pickup
        // result is not handed to this paused screen.
        currentReservation.clearSearchListener();
        super.onPause();
    }

    private void getUIElements()
    {
        confirmButton = (Button) findViewById(R.id.confirm_and_continue);
        dateBody = (TextView) findViewById(R.id.date_body);
        timeBody = (TextView) findViewById(R.id.time_body);
    }

    /**
     * Runs only after a successful search update and routes on the reservation state.
     * SELECT_CAR_TYPE opens the car type screen with request code 200, and BEFORE_ORDER_CONFIRMED
     * returns result 16 to the caller and closes. Any other state leaves this screen open.
     */
    private void goToNext()
    {
        Log.d("SelectDateTime", "goToNext()");
        Intent i;
        switch (currentReservation.getState())
        {
            case RideReservationState.SELECT_CAR_TYPE:
                Log.d("SelectDateTime", "goToNext() SELECT_CAR_TYPE");
                i = new Intent(this, SelectCarTypeActivity.class);
                startActivityForResult(i, 200);
                break;
            case RideReservationState.BEFORE_ORDER_CONFIRMED:
                setResult(16);
                finish();
                break;
        }
    }

    private void setupConfirmButton()
    {
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            // On click, the fields are turned into a Date with the deprecated constructor, which
            // counts years from 1900 and months from zero. For example, 2024, month 2, day 15,
            // 14:30 becomes Date(124, 2, 15, 14, 30, 0), which is 15 March 2024 at 14:30 local
            // time.
            @Override
            public void onClick(View view)
            {
                // Update Search with datetime
                currentReservation.selectDateTime(new Date((year - 1900), month, day, hours, minutes, 0));
                currentReservation.updateSearch(SelectDateTimeActivity.this, new LoadListener()
                {

                    @Override
                    public void onError(ValidationErrorObject error, int status)
                    {
                        progressDialog.cancel();
                        // A socket failure shows a connectivity toast. Otherwise each server
                        // validation error shows as a "code | message" toast, and an error without
                        // details shows the earliest-pickup message.
                        if (status != RestClient.SC_SOCKET_EXCEPTION)
                        {
                            if (error != null && error.validationErrors != null && error.validationErrors.size() > 0)
                            {
                                for (int i = 0; i < error.validationErrors.size(); i++)
                                {
                                    showToast(error.validationErrors.get(i).getCode() + " | "
                                            + error.validationErrors.get(i).getMessage());
                                }
                            }
                            else
                            {
                                CustomDialog dialog = new CustomDialog(SelectDateTimeActivity.this, "GroundLink",
                                        "You can request a pickup " + currentReservation.getEarliestPickupInMinutes() + " minutes from now.",
                                        false);
                                dialog.show();
                            }
                        }
                        else
                        {
                            showToast(getString(R.string.error_connectivity));
                        }
                    }

                    @Override
                    public void beforeLoad(DataContainer container)
                    {
                        progressDialog = ProgressDialog.show(SelectDateTimeActivity.this, null, "Loading...");

                    }

                    @Override
                    public void afterLoad(DataContainer container)
                    {
                        // The next screen is reached only from this success path, after the search
                        // update has finished.
                        progressDialog.cancel();
                        goToNext();
                    }
                });
            }
        });
    }

    /**
     * Sets the fields to now plus the earliest offset. Calendar carries overflow into larger
     * units, so 23:50 plus 30 minutes becomes 00:20 on the next day, which changes the date as
     * well.
     */
    private void selectFirstDate()
    {
        Loggy.data("SelectDateTimeActivity.selectFirstDate()");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, currentReservation.getEarliestPickupInMinutes());
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hours = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
    }

    /**
     * Compares the chosen moment with now plus the earliest offset, so a moment exactly at the
     * limit counts as valid. For example, with a 30-minute offset at 10:00, a pick of 10:30 passes
     * and 10:29 fails.
     */
    private boolean isDateValid(int year, int month, int day, int hour, int minute)
    {
        Calendar validDateTime = Calendar.getInstance();
        validDateTime.add(Calendar.MINUTE, currentReservation.getEarliestPickupInMinutes());
        Calendar chosenDateTime = Calendar.getInstance();
        chosenDateTime.set(year, month, day, hour, minute);

        return (chosenDateTime.compareTo(validDateTime) >= 0);
    }

    private void updateDateRow()
    {
        // Formats as month/day/year without zero padding and adds one to the zero-based month. For
        // example, month 0, day 5, year 2024 gives "1/5/2024".
        StringBuffer buffer = new StringBuffer();
        buffer.append(month + 1);
        buffer.append("/");
        buffer.append(day);
        buffer.append("/");
        buffer.append(year);
        dateBody.setText(buffer.toString());
    }

    private void updateTimeRow()
    {
        timeBody.setText("@ " + Utils.toAmPm(hours, minutes));
    }

    private void setupActionBar()
    {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle(R.string.select_date);
    }

    /**
     * Any result other than cancelled from the screen started in goToNext is passed up unchanged
     * and this screen closes, so a completion code travels back through the chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i("Current job", "SelectDateTime.onActivityResult(" + requestCode + "," + resultCode + ");");
        if (resultCode != RESULT_CANCELED)
        {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Used only for the first pick after resume. It stores the date without checking it and opens
     * the time picker, whose TimeSetListener then checks date and time together.
     */
    private CustomDatePickerDialog.OnDateSetListener FirstDateSetListener = new CustomDatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(int year, int month, int day)
        {
            SelectDateTimeActivity.this.year = year;
            SelectDateTimeActivity.this.month = month;
            SelectDateTimeActivity.this.day = day;
            CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(SelectDateTimeActivity.this, TimeSetListener);
            timePickerDialog.setTime(hours, minutes);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        }
    };

    /**
     * Stores the new date and keeps the current time. If that combination is earlier than the
     * limit, all five fields reset to the earliest pickup and a dialog states the minimum offset.
     */
    private CustomDatePickerDialog.OnDateSetListener DateSetListener = new CustomDatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(int year, int month, int day)
        {
            SelectDateTimeActivity.this.year = year;
            SelectDateTimeActivity.this.month = month;
            SelectDateTimeActivity.this.day = day;

            if (isDateValid(SelectDateTimeActivity.this.year, SelectDateTimeActivity.this.month, SelectDateTimeActivity.this.day, hours, minutes))
            {
                updateDateRow();
            }
            else
            {
                selectFirstDate();
                updateDateRow();
                updateTimeRow();
                CustomDialog dialog = new CustomDialog(SelectDateTimeActivity.this, "GroundLink", "You can request a pickup "
                        + currentReservation.getEarliestPickupInMinutes() + " minutes from now.", false);
                dialog.show();
            }
        }
    };

    /**
     * Runs the same check for a new time against the stored date. Both rows refresh because a
     * reset can change the date too.
     */
    private CustomTimePickerDialog.OnTimeSetListener TimeSetListener = new CustomTimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(int hourOfDay, int minute)
        {
            hours = hourOfDay;
            minutes = minute;

            if (isDateValid(year, month, day, hours, minutes))
            {
                updateDateRow();
                updateTimeRow();
            }
            else
            {
                selectFirstDate();
                updateDateRow();
                updateTimeRow();
                CustomDialog dialog = new CustomDialog(SelectDateTimeActivity.this, "GroundLink", "You can request a pickup "
                        + currentReservation.getEarliestPickupInMinutes() + " minutes from now.", false);
                dialog.show();
            }
        }
    };

    /**
     * Steps the shared reservation back before closing. No result is set, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed()
    {
        currentReservation.stepBack();
        finish();
    }
}
