/*
 * Shows reference glucose values for four groups and switches them between a before-meals and an
 * after-meals set as the user picks a radio button. onViewCreated looks up the views, registers
 * this fragment as the group's listener and fills the table with the before-meals strings.
 * onCheckedChanged turns the checked button into its position in the group and calls the matching
 * method. Each method reads four string resources and writes them into the same four text views.
 */
package com.lorroria.android.converter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class RangeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    RadioGroup radioGroupRange;
    RadioButton radioButtonBeforeMeals, radioButtonAfterMeals;
    TextView nonDiabeticValue, typeTwoDiabetesValue, typeOneDiabetesValue, children_w_typeOneDiabetesValue;

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_range, container,false);
    }

    @Override
    public void onViewCreated(final @NonNull View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews must run before implementEvents and beforeMeals, since both use the fields it
        // fills.
        findViews(view);
        implementEvents();
        // Registering a listener does not fire a change event, so without this call the labels
        // would keep their layout text until the user taps a button.
        beforeMeals();
    }

    private void findViews(View view) {
        radioGroupRange = view.findViewById(R.id.radioGroupRange);
        radioButtonBeforeMeals = view.findViewById(R.id.radioButtonBeforeMeals);
        radioButtonAfterMeals = view.findViewById(R.id.radioButtonAfterMeals);
        nonDiabeticValue = view.findViewById(R.id.nonDiabeticValue);
        typeTwoDiabetesValue = view.findViewById(R.id.typeTwoDiabetesValue);
        typeOneDiabetesValue = view.findViewById(R.id.typeOneDiabetesValue);
        children_w_typeOneDiabetesValue = view.findViewById(R.id.children_w_typeOneDiabetesValue);
    }

    private void implementEvents() {
        radioGroupRange.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // The branch is chosen by the button's child index, not its id, so reordering the buttons
        // in the layout swaps their meaning. When checkedId is -1, findViewById gives null and
        // indexOfChild returns -1, which matches no case and changes nothing.
        View checkedRadioButton = group.findViewById(checkedId);
        int index = group.indexOfChild(checkedRadioButton);
        switch (index) {
            case 0:
                beforeMeals();
                break;
            case 1:
                afterMeals();
        }
    }

    /**
     * Calls getResources, so it runs only while the fragment is attached. It is reached from
     * onViewCreated and from the listener.
     */
    private void beforeMeals() {
        nonDiabeticValue.setText(getResources().getString(R.string.non_diabetic_value_before));
        typeTwoDiabetesValue.setText(getResources().getString(R.string.type_2_diabetic_value_before));
        typeOneDiabetesValue.setText(getResources().getString(R.string.type_1_diabetic_value_before));
        children_w_typeOneDiabetesValue.setText(getResources().getString(R.string.children_w_type_1_diabetes_value_before));
    }

    private void afterMeals() {
        nonDiabeticValue.setText(getResources().getString(R.string.non_diabetic_value_after));
        typeTwoDiabetesValue.setText(getResources().getString(R.string.type_2_diabetic_value_after));
        typeOneDiabetesValue.setText(getResources().getString(R.string.type_1_diabetic_value_after));
        children_w_typeOneDiabetesValue.setText(getResources().getString(R.string.children_w_type_1_diabetes_value_after));
    }

}
