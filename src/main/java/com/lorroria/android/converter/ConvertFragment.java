/*
 * Converts the typed glucose value live between mg/dL and mmol/L in the direction chosen by a
 * two-button radio group, and shows the result with its unit. Each conversion also stores the
 * rounded result in MyConstant.ADD_RECORD_DATA_VALUE, which AddSugarActivity uses to prefill its
 * form. The chosen direction is saved in shared preferences and restored on view creation, and
 * AddSugarActivity reads the same key to preselect its unit. Text changes and radio changes both
 * call convert, so the shown result and the shared value track the latest input.
 */
package com.lorroria.android.converter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

public class ConvertFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    AppCompatEditText editTextGlucoseLevel;
    RadioGroup radioGroupUkUs;
    AppCompatRadioButton radioButtonUS, radioButtonUK;
    TextView tvResult;
    private boolean us; // true - US -> UK conversion. else false

    /**
     * The default direction until getPrefSettings restores the saved one.
     */
    public ConvertFragment() {
        us = true; // default true US -> UK conversion
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_convert, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached before getPrefSettings, so checking the saved radio button can
        // fire onCheckedChanged, which reconverts and writes the preference back.
        findViews(view);
        implementEvents();
        convert();
        getPrefSettings();
    }

    private void findViews(View view) {
        editTextGlucoseLevel = view.findViewById(R.id.editTextGlucoseLevel);
        radioGroupUkUs = view.findViewById(R.id.radioGroupUkUs);
        radioButtonUS = view.findViewById(R.id.radioButtonUS);
        radioButtonUK = view.findViewById(R.id.radioButtonUK);
        tvResult = view.findViewById(R.id.tvResult);
    }

    private void implementEvents() {
        radioGroupUkUs.setOnCheckedChangeListener(this);

        //Set focus on editText on create
        editTextGlucoseLevel.requestFocus();

        editTextGlucoseLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                convert();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The position of the checked button in the group decides the direction; any position
        // other than 0 or 1 leaves us unchanged but still reconverts and saves.
        int child = group.indexOfChild(group.findViewById(checkedId));
        switch (child) {
            case 0: // US
                us = true;
                break;
            case 1: // UK
                us = false;
                break;
        }
        convert();

        setPrefSettings(); // save user setting using sharedPreference
    }

    private void getPrefSettings() {
        try {
            Activity activity = getActivity(); // update UI - radioButtonUS or radioButtonUK
            if (activity != null) {
                SharedPreferences sharedPrefs = activity.getSharedPreferences(
                        MyConstant.CONVERT_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
                // Defaults to true, meaning mg/dL to mmol/L, when nothing has been saved yet.
                boolean us = sharedPrefs.getBoolean(MyConstant.CONVERT_PREFERENCE_US_UK, true);

                if (us) { // switch the radio button based on setting
                    radioButtonUS.setChecked(true);
                } else {
                    radioButtonUK.setChecked(true);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("ApplySharedPref")
    private void setPrefSettings() {
        try {
            Activity activity = getActivity(); // save user settings
            if (activity != null) {
                SharedPreferences sharedPrefs = activity.getSharedPreferences(
                        MyConstant.CONVERT_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();

                if (us) { // US: mg/dL -> mmol/L
                    editor.putBoolean(MyConstant.CONVERT_PREFERENCE_US_UK, true);
                    // commit writes synchronously, so AddSugarActivity finds the new direction the
                    // next time it reads this preference.
                    editor.commit();
                } else { // UK: mmol/L -> mg/dL
                    editor.putBoolean(MyConstant.CONVERT_PREFERENCE_US_UK, false);
                    editor.commit();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void convert() {
        Convert convert = new Convert(); // check Convert class
        try {

            // Empty input shows zero in the target unit and stores 0.0, which AddSugarActivity
            // treats as no value to prefill.
            if (editTextGlucoseLevel.length() < 1) { // if empty
                if (us) {
                    tvResult.setText("0.0 " + getResources().getString(R.string.mmol_l));
                } else {
                    tvResult.setText("0.0 " + getResources().getString(R.string.mg_dl));
                }
                MyConstant.ADD_RECORD_DATA_VALUE = 0.0;
            } else { // if not empty
                String result;
                if (us) { // US: mg/dL -> mmol/L
                    // Example: "100" mg/dL gives 100 / 18 = 5.55…, rounded to "5.6", shown as "5.6
                    // mmol/L" and stored as 5.6.
                    result = convert.roundResult(convert.mgToMmol(String.valueOf(editTextGlucoseLevel.getText())));
                    tvResult.setText(result + " " + getResources().getString(R.string.mmol_l));
                    MyConstant.ADD_RECORD_DATA_VALUE = Double.parseDouble(result); // send this value to AddSugarActivity on click
                } else { // UK: mmol/L -> mg/dL
                    // Example: "5.5" mmol/L gives 5.5 * 18 = 99, formatted "99" and stored as
                    // 99.0.
                    result = convert.roundResult(convert.mmolToMg(String.valueOf(editTextGlucoseLevel.getText())));
                    tvResult.setText(result + " " + getResources().getString(R.string.mg_dl));
                    MyConstant.ADD_RECORD_DATA_VALUE = Double.parseDouble(result); // send this value to AddSugarActivity on click
                }
            }

        } catch (Exception e){
            // Input that does not parse, such as a lone ".", throws before any update, so the
            // shown result and the shared value keep their previous contents.
            e.printStackTrace();
        }
    }
}
