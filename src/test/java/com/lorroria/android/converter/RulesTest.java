/*
 * Checks the rules underneath the user flows in JobsTest, reusing its static helpers: conversion
 * and rounding, how bad input is handled, how a saved value is split into both units, twelve-hour
 * time formatting, add-button visibility, updates and deletes of missing rows, and the mmol/L
 * Records view. Where a rule shows in the database, tests save through the form and then read the
 * rows back with DBAdapter.
 */
package com.lorroria.android.converter;

import static com.lorroria.android.converter.JobsTest.idle;
import static com.lorroria.android.converter.JobsTest.launch;
import static com.lorroria.android.converter.JobsTest.open;
import static com.lorroria.android.converter.JobsTest.record;
import static com.lorroria.android.converter.JobsTest.records;
import static com.lorroria.android.converter.JobsTest.save;
import static com.lorroria.android.converter.JobsTest.started;
import static com.lorroria.android.converter.JobsTest.tab;
import static com.lorroria.android.converter.JobsTest.text;
import static com.lorroria.android.converter.JobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Returns an opened adapter; the caller owns it, and no helper here closes it.
     */
    private static DBAdapter database() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        return db;
    }

    /** Both units of the newest reading: mg/dL, then mmol/L. */
    private static double[] newest() {
        // Reads column 1 from the first row of each cursor; this depends on the reading just saved
        // being first in both orderings.
        DBAdapter db = database();
        Cursor us = db.fetchAllRowsByUs();
        Cursor uk = db.fetchAllRowsByUk();
        us.moveToFirst();
        uk.moveToFirst();
        return new double[]{us.getDouble(1), uk.getDouble(1)};
    }

    /**
     * Unit position 0 is mg/dL and 1 is mmol/L; idle() lets the spinner's selection take effect
     * before the value is typed and saved.
     */
    private static double[] saveTyped(String value, int unit) {
        AddSugarActivity add = open(new Intent().putExtra(MyConstant.CURRENT_TAB, 2));
        ((AppCompatSpinner) add.findViewById(R.id.spinnerUsUk)).setSelection(unit);
        idle();
        type(add, R.id.editTextAddGlucoseLevel, value);
        save(add);
        return newest();
    }

    @Test
    public void conversionUsesFactor18AndOneDecimal() {
        Convert convert = new Convert();
        // 90 / 18 = 5 and 5 × 18 = 90; rounding keeps one decimal, and a whole number such as 99.0
        // is shown without one.
        assertEquals(5.0, convert.mgToMmol("90"), 1e-9);
        assertEquals(90.0, convert.mmolToMg("5"), 1e-9);
        assertEquals("5.6", convert.roundResult(5.555));
        assertEquals("99", convert.roundResult(99.0));
    }

    @Test
    public void unreadableTextKeepsTheLastResult() {
        MainActivity main = launch();
        type(main, R.id.editTextGlucoseLevel, "90");
        // A lone dot cannot be parsed, so the result shown and the value held for a new record
        // both stay at the last good 5.
        type(main, R.id.editTextGlucoseLevel, ".");
        assertEquals("5 mmol/L", text(main, R.id.tvResult));
        assertEquals(5.0, MyConstant.ADD_RECORD_DATA_VALUE, 1e-9);
    }

    @Test
    public void savingKeepsTheTypedUnitAndDerivesTheOther() {
        // A leading zero is accepted: "0100" stores 100 mg/dL and derives 100 / 18, rounded to
        // 5.6.
        double[] mg = saveTyped("0100", 0);
        assertEquals(100.0, mg[0], 1e-9);
        assertEquals(5.6, mg[1], 1e-9);

        // Typed in mmol/L, 5.5 is kept as it is and 5.5 × 18 = 99 is stored as the mg/dL value.
        double[] mmol = saveTyped("5.5", 1);
        assertEquals(99.0, mmol[0], 1e-9);
        assertEquals(5.5, mmol[1], 1e-9);

        // "0." parses as zero and is saved, unlike a lone dot.
        assertEquals(0.0, saveTyped("0.", 0)[0], 1e-9);
    }

    @Test
    public void timeShowsOnTheTwelveHourClock() {
        AddSugarActivity add = open(new Intent());
        // Hour 0 shows as 12 AM and hour 12 as 12 PM; hours 13 and later drop by 12 and take a
        // leading zero.
        assertEquals("12:05 AM", add.getFormattedTime(0, 5));
        assertEquals("12:30 PM", add.getFormattedTime(12, 30));
        assertEquals("01:07 PM", add.getFormattedTime(13, 7));
    }

    @Test
    public void unitSpinnerFollowsTheConverterDirection() {
        MainActivity main = launch();
        main.findViewById(R.id.radioButtonUK).performClick();
        type(main, R.id.editTextGlucoseLevel, "5.5");
        main.findViewById(R.id.fabAdd).performClick();

        // With the mmol/L direction, 5.5 converts to 99 mg/dL, so the form opens with the mg/dL
        // value and the unit spinner at position 0.
        AddSugarActivity add = open(started(main));
        assertEquals("99.0", text(add, R.id.editTextAddGlucoseLevel));
        assertEquals(0, ((AppCompatSpinner) add.findViewById(R.id.spinnerUsUk)).getSelectedItemPosition());
    }

    /**
     * The add button shows only on Convert and Records, and from Records it opens an empty form
     * even though the converter holds a value.
     */
    @Test
    public void addButtonShowsOnConvertAndRecordsOnly() {
        MainActivity main = launch();
        type(main, R.id.editTextGlucoseLevel, "100");
        View fab = main.findViewById(R.id.fabAdd);
        tab(main, 1);
        assertFalse(fab.isShown());
        tab(main, 3);
        assertFalse(fab.isShown());
        tab(main, 2);
        assertTrue(fab.isShown());

        fab.performClick();
        AddSugarActivity add = open(started(main));
        assertEquals("", text(add, R.id.editTextAddGlucoseLevel));
    }

    @Test
    public void missingRecordIsNotChanged() {
        DBAdapter db = database();
        long id = db.createRecord(90, 5, 0, 0, 0, "");
        // One past the new id names no row, so both update and delete report false; the real row
        // is then deleted so that the edit below targets a missing id.
        assertFalse(db.updateRecord(90, 5, 0, 0, 0, "", (int) id + 1));
        assertFalse(db.deleteRecord((int) id + 1));
        assertTrue(db.deleteRecord((int) id));

        AddSugarActivity edit = open(new Intent().putExtra(MyConstant.IS_EDIT, true)
                .putExtra(MyConstant.EDIT_DATA_ROW_ID, (int) id));
        type(edit, R.id.editTextAddGlucoseLevel, "100");
        save(edit);
        // Saving an edit of a row that no longer exists shows a toast and keeps the form open.
        assertEquals("The reading could not be updated", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /**
     * A preference of false opens Records in mmol/L, and measured values outside the spinner's
     * known positions, here 10 and 42, are both listed as "Random test".
     */
    @Test
    public void recordsInMmolWithRandomTestForUnknownSlots() {
        PrefStatistics.setPrefSettings(false, RuntimeEnvironment.getApplication());
        record(100, 5.6, 10, 0, 0, "");
        record(120, 6.7, 42, 0, 0, "");
        MainActivity main = launch();
        ListView list = records(main);

        assertTrue(((RadioButton) main.findViewById(R.id.radioButtonStatisticUK)).isChecked());
        assertEquals("6.7 mmol/L", text(list.getChildAt(0), R.id.txtValue));
        assertEquals("Random test", text(list.getChildAt(0), R.id.txtMeasured));
        assertEquals("Random test", text(list.getChildAt(1), R.id.txtMeasured));

        // Editing the older row, 5.6 mmol/L, reopens it in mmol/L, and the stored measured value
        // 10 selects spinner position 10.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AddSugarActivity edit = open(started(main));
        assertEquals("5.6", text(edit, R.id.editTextAddGlucoseLevel));
        assertEquals(1, ((AppCompatSpinner) edit.findViewById(R.id.spinnerUsUk)).getSelectedItemPosition());
        assertEquals(10, ((AppCompatSpinner) edit.findViewById(R.id.spinnerMeasured)).getSelectedItemPosition());
    }
}
