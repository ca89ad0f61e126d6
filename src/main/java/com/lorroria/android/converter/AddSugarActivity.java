/*
 * Lets the user enter a new glucose reading or edit a stored one, then saves it through DBAdapter
 * with the value in both mg/dL and mmol/L. onCreate reads the IS_EDIT flag from the intent. In
 * edit mode it fills the form from the EDIT_DATA_* extras; otherwise it uses the converter's last
 * result, the saved unit preference and the current clock. The two spinners and the date and time
 * pickers write into static fields, which the save button's listener reads when it builds the
 * record. The database is opened in onResume and closed in onPause, so saving relies on the
 * activity being resumed.
 */
package com.lorroria.android.converter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddSugarActivity extends AppCompatActivity {

    /**
     * Midnight of the chosen day in epoch milliseconds, set from the edit extra, today's date or
     * the date picker.
     */
    private static long calendarDate; // to store date
    /**
     * Epoch milliseconds of the chosen time, which also carries a full date: the current instant
     * for a new record, the time picker result, or the stored value when editing.
     */
    private static long calendarTime;
    /**
     * Index into the measured-time spinner, saved unchanged with the record.
     */
    private static int spinnerMeasured;
    /**
     * Unit of the typed value: 0 means mg/dL and 1 means mmol/L, matching the order of ukUsArray
     * below. Like the fields above, it is static and so shared by every instance of the activity.
     */
    private static int spinnerUsUk;
    private DBAdapter mDbHelper;
    AppCompatEditText editTextAddGlucoseLevel, editTextMeasuredDate, editTextMeasuredTime, editTextNotes;

    FloatingActionButton fabSave;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sugar);
        // The static date and time outlive earlier instances, so they are reset here before being
        // filled for this launch.
        calendarDate = 0;
        calendarTime = 0;
        Intent intent = getIntent();
        boolean isEdit = intent.getBooleanExtra(MyConstant.IS_EDIT, false);
        // Only constructed here; the connection is opened in onResume, which runs before the user
        // can press save.
        mDbHelper = new DBAdapter(this);

        Toolbar toolbar = findViewById(R.id.toolbarAddSugar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.round_arrow_back_black_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editTextAddGlucoseLevel = findViewById(R.id.editTextAddGlucoseLevel);
        editTextNotes = findViewById(R.id.editTextNotes);
        editTextMeasuredDate = findViewById(R.id.editTextMeasuredDate);
        editTextMeasuredTime = findViewById(R.id.editTextMeasuredTime);

        fabSave = findViewById(R.id.fabSave);
        if (isEdit) {
            // Edit mode only changes the button's colour and icon and the toolbar title; the save
            // listener branches on isEdit separately.
            fabSave.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.typeOneDiabetes)));
            fabSave.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.baseline_edit_white_24));
            toolbar.setTitle(R.string.edit_the_record);
        }
        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text and a lone decimal point are rejected with a shake, since
                // Double.parseDouble would throw on either below.
                if (editTextAddGlucoseLevel.length() < 1 || ".".contentEquals(editTextAddGlucoseLevel.getText())) { // if empty or a lone point
                    Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.v_shake);
                    editTextAddGlucoseLevel.startAnimation(animShake);
                } else {
                    // strip leading zeros, keeping a single "0"
                    String glucoseLevel = editTextAddGlucoseLevel.getText() + "";
                    // "007" becomes "7" and "000" becomes "0"; a zero before a point stays, so "0."
                    // is still a number.
                    Pattern pattern = Pattern.compile("^0+(?=\\d)");
                    Matcher matcher = pattern.matcher(glucoseLevel);
                    glucoseLevel = matcher.replaceFirst("");

                    double glucoseLevelMg, glucoseLevelMmol;
                    Convert convert = new Convert();
                    // Example: with index 0 and input "180", mg is 180 and mmol is 180 / 18 = 10,
                    // formatted "10" and parsed back to 10.0; with index 1 and "5.5", mmol is 5.5
                    // and mg is 99.0. Only the computed side goes through roundResult, so the
                    // typed side keeps its full precision.
                    if (spinnerUsUk == 0) { // if spinner is mg / dL [0 - US] or mmol / L [1 - UK]
                        glucoseLevelMg = Double.parseDouble(glucoseLevel);
                        glucoseLevelMmol = Double.parseDouble(convert.roundResult(convert.mgToMmol(glucoseLevel)));
                    } else {
                        glucoseLevelMg = Double.parseDouble(convert.roundResult(convert.mmolToMg(glucoseLevel)));
                        glucoseLevelMmol = Double.parseDouble(glucoseLevel);
                    }
                    if (isEdit) { // edit data
                        // A true return counts as success; the row id falls back to 0 when the
                        // EDIT_DATA_ROW_ID extra is missing.
                        if (mDbHelper.updateRecord(
                                glucoseLevelMg,
                                glucoseLevelMmol,
                                spinnerMeasured,
                                calendarDate,
                                calendarTime,
                                String.valueOf(editTextNotes.getText()),
                                intent.getIntExtra(MyConstant.EDIT_DATA_ROW_ID, 0))) {
                            Toast.makeText(AddSugarActivity.this, R.string.updated, Toast.LENGTH_LONG).show();
                            // RESULT_OK reports success to the launching activity, and the
                            // keyboard is hidden before finish so it does not linger.
                            setResult(RESULT_OK);
                            hideKeyboard(AddSugarActivity.this);
                            finish();
                        } else {
                            Toast.makeText(AddSugarActivity.this, R.string.failed_to_update, Toast.LENGTH_LONG).show();
                        }
                    } else { // add new
                        // A returned row id above zero counts as a successful insert.
                        if (mDbHelper.createRecord(
                                glucoseLevelMg,
                                glucoseLevelMmol,
                                spinnerMeasured, // selected item in the spinner
                                calendarDate,
                                calendarTime,
                                String.valueOf(editTextNotes.getText())) > 0) {
                            Toast.makeText(AddSugarActivity.this, R.string.recorded, Toast.LENGTH_LONG).show();
                            setResult(RESULT_OK);
                            hideKeyboard(AddSugarActivity.this);
                            // Only a new record raises this shared flag; an update leaves it as it
                            // was.
                            MyConstant.isStatisticsNew = true;
                            finish();
                        } else {
                            Toast.makeText(AddSugarActivity.this, R.string.failed_to_record, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        try {
            if (isEdit) { // if this is to edit the data, set the editdata - glucose value
                // The stored value is shown as Java prints a double, so 120 appears as "120.0";
                // the cursor is placed at the end for further typing.
                double value = intent.getDoubleExtra(MyConstant.EDIT_DATA_VALUE, 0);
                String valueString = String.valueOf(value);
                editTextAddGlucoseLevel.setText(valueString);
                editTextAddGlucoseLevel.setSelection(valueString.length());
            } else { // set the value from the converted result
                // Tab 0 is the converter; its last rounded result is read from the shared
                // MyConstant field that ConvertFragment writes.
                if (intent.getIntExtra(MyConstant.CURRENT_TAB, 0) == 0) { // 0 means converter fragment
                    // ConvertFragment stores 0.0 for empty input, so the field is left blank here
                    // instead of showing "0.0".
                    if (MyConstant.ADD_RECORD_DATA_VALUE == 0.0) {
                        editTextAddGlucoseLevel.setText("");
                    } else {
                        editTextAddGlucoseLevel.setText(String.valueOf(MyConstant.ADD_RECORD_DATA_VALUE));
                        editTextAddGlucoseLevel.setSelection(String.valueOf(MyConstant.ADD_RECORD_DATA_VALUE).length());
                    }
                } else { // Records Fragment
                    editTextAddGlucoseLevel.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mg / dL and mmol / L Spinner
        AppCompatSpinner spinner = findViewById(R.id.spinnerUsUk);
        // The array order fixes the indices stored in spinnerUsUk: mg/dL first at 0, mmol/L second
        // at 1.
        String[] ukUsArray = {getResources().getString(R.string.us_mg_dl), getResources().getString(R.string.uk_mmol_l)};
        ArrayAdapter<String> adapterForStrings = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ukUsArray);
        adapterForStrings.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterForStrings);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerUsUk = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When editing, PrefStatistics decides the unit: true selects mg/dL (0), false selects
        // mmol/L (1).
        if (isEdit) { // set spinner value and show the data
            if (PrefStatistics.getPrefSettings(getApplicationContext())) {
                spinner.setSelection(0);
            } else {
                spinner.setSelection(1);
            }
        } else {
            try { // preselect the spinner based on the last conversion
                SharedPreferences sharedPrefs = getSharedPreferences(
                        MyConstant.CONVERT_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
                // The converter saves true when it turns mg/dL into mmol/L, so its result is in
                // mmol/L and index 1 is chosen; after a mmol/L to mg/dL conversion index 0 is
                // chosen. A missing preference defaults to true.
                boolean us = sharedPrefs.getBoolean(MyConstant.CONVERT_PREFERENCE_US_UK, true);
                if (us) { // switch the spinner based on previous conversion
                    spinner.setSelection(1);
                } else {
                    spinner.setSelection(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Measured Spinner
        AppCompatSpinner spinnerMeasured = findViewById(R.id.spinnerMeasured);
        // Eleven labels at indices 0 to 10; getMeasuredSelection and the stored EDIT_DATA_MEASURED
        // value both index into this order.
        String[] timeArray = {getResources().getString(R.string.fasting_early_morning),
                getResources().getString(R.string.one_hr_after_breakfast), getResources().getString(R.string.two_hr_after_breakfast),
                getResources().getString(R.string.before_lunch), getResources().getString(R.string.one_hr_after_lunch), getResources().getString(R.string.two_hr_after_lunch),
                getResources().getString(R.string.before_dinner), getResources().getString(R.string.one_hr_after_dinner), getResources().getString(R.string.two_hr_after_dinner),
                getResources().getString(R.string.midnight), getResources().getString(R.string.random_test)};

        ArrayAdapter<String> adapterForStringsMeasured = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, timeArray);
        adapterForStringsMeasured.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMeasured.setAdapter(adapterForStringsMeasured);
        spinnerMeasured.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddSugarActivity.spinnerMeasured = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (isEdit) { // if this is to edit the data, set the spinner value and show the data
            int value = intent.getIntExtra(MyConstant.EDIT_DATA_MEASURED, 0);
            spinnerMeasured.setSelection(value);
            // The static field is also set directly, so the save button sees this value whether or
            // not the selection listener has run yet.
            AddSugarActivity.spinnerMeasured = value;
        } else { // auto select based on the time of the day
            int measuredSelection = getMeasuredSelection();
            spinnerMeasured.setSelection(measuredSelection);
            // Same direct assignment as above, so a new record carries the hour-based default even
            // if the listener has not fired.
            AddSugarActivity.spinnerMeasured = measuredSelection;
        }

        // Date & Time Picker
        if (isEdit) { // if this is to edit the data, show the stored date
            long value = intent.getLongExtra(MyConstant.EDIT_DATA_DATE, 0);
            // Shows the day, the abbreviated month name and the four-digit year separated by
            // slashes.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
            editTextMeasuredDate.setText(sdf.format(value));
            calendarDate = value;
        } else {
            // A new record defaults to midnight of today, since onCreate zeroed calendarDate just
            // before.
            if (calendarDate == 0) { // today's date
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
                editTextMeasuredDate.setText(sdf.format(c.getTime()));
                calendarDate = c.getTimeInMillis();
            }
        }

        if (isEdit) { // if this is to edit the data, show the stored time
            long value = intent.getLongExtra(MyConstant.EDIT_DATA_TIME, 0);
            // Twelve-hour hours and minutes followed by the AM/PM marker of the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            editTextMeasuredTime.setText(sdf.format(value));
            calendarTime = value;
        } else {
            if (calendarTime == 0) {
                // The present instant, including its date and seconds, becomes the default time.
                Calendar cc = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                editTextMeasuredTime.setText(sdf.format(cc.getTime()));
                calendarTime = cc.getTimeInMillis();
            }
        }

        if (isEdit) { // if this is to edit the data, show the stored notes
            String value = intent.getStringExtra(MyConstant.EDIT_DATA_NOTES);
            editTextNotes.setText(value);
        }

        // Starts at the current date and is changed by each pick, so the dialog reopens on the
        // last chosen day.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Clearing the time of day keeps calendarDate on a day boundary, matching the
                // default set above.
                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar.set(Calendar.MINUTE, 0);
                myCalendar.set(Calendar.SECOND, 0);

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
                editTextMeasuredDate.setText(sdf.format(myCalendar.getTime()));
                calendarDate = myCalendar.getTimeInMillis();
            }
        };
        editTextMeasuredDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(AddSugarActivity.this,
                        date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        editTextMeasuredTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time dialog opens at the current hour and minute each time, not at the
                // previously chosen time.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(AddSugarActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // The picked hour and minute are applied to the current date, so
                                // calendarTime holds today's date and the present seconds.
                                Calendar c = Calendar.getInstance();
                                c.set(Calendar.HOUR_OF_DAY, selectedHour);
                                c.set(Calendar.MINUTE, selectedMinute);
                                calendarTime = c.getTimeInMillis();
                                // The label comes from getFormattedTime, so AM or PM is always the
                                // English marker, unlike the SimpleDateFormat default above.
                                editTextMeasuredTime.setText(getFormattedTime(selectedHour, selectedMinute));
                            }
                        }, hour, minute, false);//No 24 hour time
                mTimePicker.show();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the open in onResume, so each open is matched by a close across the
        // lifecycle.
        mDbHelper.close();

        fabSave.hide();
        fabSave.startAnimation(fabAnimationHide());

    }

    @Override
    protected void onResume() {
        super.onResume();
        mDbHelper.open();

        fabSave.show();
        fabSave.startAnimation(fabAnimationShow());

    }

    /**
     * Converts a 24-hour hour to a zero-padded 12-hour label: (0, 5) gives "12:05 AM", (12, 30)
     * gives "12:30 PM" and (13, 5) gives "01:05 PM".
     */
    public String getFormattedTime(int hour, int minute) {
        String f1, f2;
        if (hour > 11)
            f2 = "PM";
        else f2 = "AM";
        if (hour > 11)
            hour = hour - 12;
        if (hour == 0)
            hour = 12;
        f1 = String.format(Locale.getDefault(), "%02d:%02d ",
                hour, minute);
        return f1 + f2;
    }

    /**
     * Maps the current hour to a spinner index: 5 to 7 fasting, 8 one hour after breakfast, 9 to
     * 11 two hours after, 12 to 13 before lunch, 14, then 15 to 17, 18 to 20, 21, 22 to 23, and 0
     * to 4 midnight. For example, 14:40 gives 4.
     */
    public int getMeasuredSelection() { // 00 hr to 23 hr
        int timeNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int measuredSelection = 10; // Random Test
        if (timeNow >= 5 && timeNow < 8) {
            measuredSelection = 0; // Fasting/Early Morning
        } else if (timeNow == 8) {
            measuredSelection = 1; // 1 hour after breakfast
        } else if (timeNow >= 9 && timeNow < 12) {
            measuredSelection = 2; // 2 hour after breakfast
        } else if (timeNow >= 12 && timeNow < 14) {
            measuredSelection = 3; // before lunch
        } else if (timeNow == 14) {
            measuredSelection = 4; // 1 hour after lunch
        } else if (timeNow >= 15 && timeNow < 18) {
            measuredSelection = 5; // 2 hour after lunch
        } else if (timeNow >= 18 && timeNow < 21) {
            measuredSelection = 6; // before dinner
        } else if (timeNow == 21) {
            measuredSelection = 7; // 1 hour after dinner
        } else if (timeNow >= 22 && timeNow <= 23) {
            measuredSelection = 8; // 2 hour after dinner
        } else if (timeNow >= 0 && timeNow < 5) {
            measuredSelection = 9; // Midnight
        }

        return measuredSelection;
    }

    /**
     * Fades from transparent to opaque over 500 ms after a 500 ms delay; setFillAfter keeps the
     * final alpha once the animation ends.
     */
    public Animation fabAnimationShow() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setStartOffset(500);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Mirror of fabAnimationShow, fading from opaque to transparent with the same delay and
     * duration.
     */
    public Animation fabAnimationHide() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setStartOffset(500);
        animation.setFillAfter(true);
        return animation;
    }


    /**
     * Hides the soft keyboard of the given activity; when no view has focus, a fresh View is used
     * to get the window token.
     */
    public static void hideKeyboard(AppCompatActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
