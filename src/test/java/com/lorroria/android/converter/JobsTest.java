/*
 * Drives MainActivity, AddSugarActivity, RateDialog and FeedbackDialog through Robolectric as a
 * user would, by typing into fields, clicking views, picking tabs and drawer items, and then
 * checks the text, visibility and started intents that follow. The static helpers at the top are
 * shared with RulesTest, and most actions are followed by idle() so that work posted to the main
 * looper has run before anything is asserted. Readings come either from the add form or straight
 * from record(), and are read back from the list on the Records tab. Tests that return a result
 * from AddSugarActivity pause the main controller first, then deliver the result and resume it
 * before checking the list.
 */
package com.lorroria.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * One test for each job in the order of the job list, each started the way a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * its listeners are attached before the caller touches them.
     */
    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs every task already queued on the main looper, such as posted runnables and deferred
     * view updates, so assertions see the settled screen.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the view to TextView, so it also reads EditText and Button labels; it throws
     * ClassCastException if the id belongs to another kind of view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Setting the text fires any TextWatcher on the field at once, which is how the converter
     * result updates without a further idle().
     */
    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Selecting the tab moves the pager; idle() lets the page change and the visibility of the add
     * button settle.
     */
    static void tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    /**
     * Runs the menu item's action as if it were tapped, without opening the drawer first.
     */
    static void drawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The page the pager shows. */
    static Fragment page(MainActivity main) {
        // The fragment manager can hold pages the pager keeps alive off screen, so a page must be
        // both user-visible and actually shown to count; null is returned when none qualifies.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.getView().isShown()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Records are the third tab, at index 2, so this switches there before returning the list that
     * holds the saved readings.
     */
    static ListView records(MainActivity main) {
        tab(main, 2);
        return main.findViewById(R.id.listStatistics);
    }

    /**
     * Returns the next intent the activity started, or null when none was started; the assertNull
     * checks rely on that.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The idle() after setup lets posted work, such as filling the fields from the intent's
     * extras, finish before the test reads them.
     */
    static AddSugarActivity open(Intent intent) {
        AddSugarActivity add = Robolectric.buildActivity(AddSugarActivity.class, intent).setup().get();
        idle();
        return add;
    }

    static void save(AddSugarActivity add) {
        add.findViewById(R.id.fabSave).performClick();
        idle();
    }

    /**
     * Writes one row straight into the app's database with its own adapter, closed again
     * afterwards, and returns the new row id, so that tests can seed readings without going
     * through the form.
     */
    static long record(double us, double uk, int measured, long date, long time, String notes) {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        long id = db.createRecord(us, uk, measured, date, time, notes);
        db.close();
        return id;
    }

    /**
     * Registers an app that answers SENDTO with a mailto URI; without such an entry the support
     * and feedback actions start nothing, as the support and feedback tests check.
     */
    static void addEmailApp() {
        ResolveInfo email = new ResolveInfo();
        email.activityInfo = new ActivityInfo();
        email.activityInfo.packageName = "com.example.mail";
        email.activityInfo.name = "com.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), email);
    }

    /**
     * Checks the shape of the mail intent: the action, the bare mailto URI, the first recipient,
     * and the subject read from the given string resource.
     */
    static void assertEmail(Intent email, int subject) {
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(subject),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * The first screen has a toolbar title, four tabs in a fixed order, the Convert page in view,
     * the add button, eight drawer entries and an ad view.
     */
    @Test
    public void start() {
        MainActivity main = launch();
        idle();

        assertNotNull(main.getSupportActionBar());
        assertEquals("Blood Glucose Converter", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Convert", "Range", "Records", "Graph"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertTrue(page(main) instanceof ConvertFragment);
        assertTrue(main.findViewById(R.id.fabAdd).isShown());
        assertEquals(8, ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().size());
        assertNotNull(main.findViewById(R.id.adView));
    }

    /**
     * The converter multiplies or divides by 18 depending on the radio button, and shows whole
     * results without a decimal.
     */
    @Test
    public void convert() {
        MainActivity main = launch();
        // Before anything is typed the result shows 0.0 in the unit of the default direction.
        assertEquals("0.0 mmol/L", text(main, R.id.tvResult));
        type(main, R.id.editTextGlucoseLevel, "90");
        // 90 mg/dL divided by 18 gives exactly 5, shown as "5".
        assertEquals("5 mmol/L", text(main, R.id.tvResult));

        main.findViewById(R.id.radioButtonUK).performClick();
        // Switching direction reads the same 90 as mmol/L, and 90 times 18 is 1620 mg/dL.
        assertEquals("1620 mg/dL", text(main, R.id.tvResult));
        type(main, R.id.editTextGlucoseLevel, "");
        assertEquals("0.0 mg/dL", text(main, R.id.tvResult));

        // A second launch in the same test keeps the UK button checked, so the chosen direction
        // outlives the activity; 5.5 times 18 gives 99.
        MainActivity again = launch();
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonUK)).isChecked());
        type(again, R.id.editTextGlucoseLevel, "5.5");
        assertEquals("99 mg/dL", text(again, R.id.tvResult));

        // A German default locale writes decimals with a comma; the expected results show that the
        // typed value is still read with a dot and that the result and ADD_RECORD_DATA_VALUE stay
        // 99.9, from 5.55 times 18.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            type(again, R.id.editTextGlucoseLevel, "5.55");
            assertEquals("99.9 mg/dL", text(again, R.id.tvResult));
            assertEquals(99.9, MyConstant.ADD_RECORD_DATA_VALUE, 1e-9);
        } finally {
            // The default locale is process-wide, so it is put back even when an assertion fails,
            // or later tests would run under German formatting.
            Locale.setDefault(locale);
        }
    }

    /**
     * The Range page shows the before-meal targets first and swaps every value to its after-meal
     * string when that button is clicked.
     */
    @Test
    public void range() {
        MainActivity main = launch();
        tab(main, 1);
        assertEquals(main.getString(R.string.non_diabetic_value_before), text(main, R.id.nonDiabeticValue));
        assertEquals(main.getString(R.string.children_w_type_1_diabetes_value_before),
                text(main, R.id.children_w_typeOneDiabetesValue));

        main.findViewById(R.id.radioButtonAfterMeals).performClick();
        assertEquals(main.getString(R.string.non_diabetic_value_after), text(main, R.id.nonDiabeticValue));
        assertEquals(main.getString(R.string.type_2_diabetic_value_after), text(main, R.id.typeTwoDiabetesValue));
        assertEquals(main.getString(R.string.type_1_diabetic_value_after), text(main, R.id.typeOneDiabetesValue));
        assertEquals(main.getString(R.string.children_w_type_1_diabetes_value_after),
                text(main, R.id.children_w_typeOneDiabetesValue));
    }

    /**
     * Follows a reading from the converter through the add form and back to the Records list.
     */
    @Test
    public void addReading() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        type(main, R.id.editTextGlucoseLevel, "100");
        main.findViewById(R.id.fabAdd).performClick();
        Intent intent = started(main);
        // Pausing mimics the main activity going to the background while the form is on top, so
        // that the later resume behaves as it would on a device.
        controller.pause();

        AddSugarActivity add = open(intent);
        // The converter had 100 mg/dL, so the form is prefilled with 100 / 18 = 5.555, rounded to
        // 5.6, and the unit spinner sits at position 1.
        assertEquals("5.6", text(add, R.id.editTextAddGlucoseLevel));
        assertEquals(1, ((AppCompatSpinner) add.findViewById(R.id.spinnerUsUk)).getSelectedItemPosition());
        // Maps each hour of the day, 0 to 23, to the position the measured-when spinner is
        // expected to select on its own when the form opens.
        int[] slotByHour = {9, 9, 9, 9, 9, 0, 0, 0, 1, 2, 2, 2, 3, 3, 4, 5, 5, 5, 6, 6, 6, 7, 8, 8};
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(slotByHour[hour], ((AppCompatSpinner) add.findViewById(R.id.spinnerMeasured)).getSelectedItemPosition());
        ((AppCompatSpinner) add.findViewById(R.id.spinnerMeasured)).setSelection(3);

        add.findViewById(R.id.editTextMeasuredDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January.
        datePicker.updateDate(2026, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.editTextMeasuredTime).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(13, 7);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15/Jan/2026", text(add, R.id.editTextMeasuredDate));
        // 13:07 shows on the twelve-hour clock as 01:07 PM, with a leading zero on the hour.
        assertEquals("01:07 PM", text(add, R.id.editTextMeasuredTime));
        type(add, R.id.editTextNotes, "after a walk");
        save(add);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Hands the form's result back to the main activity; resuming then refreshes it, and the
        // pager is expected to land on the Records tab.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        controller.resume();
        idle();
        assertEquals(2, main.mViewPager.getCurrentItem());
        ListView list = main.findViewById(R.id.listStatistics);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        // The reading was saved as 5.6 mmol/L, and 5.6 times 18 gives the stored 100.8 mg/dL shown
        // here; measured position 3 is shown as "Before lunch".
        assertEquals("100.8 mg/dL", text(row, R.id.txtValue));
        assertEquals("15/Jan/2026", text(row, R.id.txtDate));
        assertEquals("01:07 PM", text(row, R.id.txtTime));
        assertEquals("Before lunch", text(row, R.id.txtMeasured));
        assertEquals("after a walk", text(row, R.id.txtNotes));
    }

    /**
     * Saving with no value, or with a lone dot that is not a number, leaves the form open and
     * writes no row.
     */
    @Test
    public void addReadingWithoutValueSavesNothing() {
        AddSugarActivity add = open(new Intent().putExtra(MyConstant.CURRENT_TAB, 2));
        assertEquals("", text(add, R.id.editTextAddGlucoseLevel));
        add.findViewById(R.id.fabSave).performClick();
        // An animation set on the field is the only visible sign that the empty value was
        // rejected.
        assertNotNull(add.findViewById(R.id.editTextAddGlucoseLevel).getAnimation());
        assertFalse(add.isFinishing());
        type(add, R.id.editTextAddGlucoseLevel, ".");
        add.findViewById(R.id.fabSave).performClick();
        assertFalse(add.isFinishing());
        DBAdapter db = new DBAdapter(add);
        db.open();
        assertEquals(0, db.fetchAllRowsByUs().getCount());
    }

    /**
     * Rows are listed with the later date first, and a row without notes hides its notes view
     * rather than showing it empty.
     */
    @Test
    public void records() {
        // Each call stores both units, 90 with 5 and 180 with 10, so switching units later only
        // picks the other stored column.
        record(90, 5, 0, 1767225600000L, 1767261600000L, "");
        record(180, 10, 6, 1767312000000L, 1767348000000L, "dinner");
        MainActivity main = launch();
        ListView list = records(main);

        assertEquals(2, list.getCount());
        View newest = list.getChildAt(0);
        assertEquals("180.0 mg/dL", text(newest, R.id.txtValue));
        assertEquals("Before dinner", text(newest, R.id.txtMeasured));
        assertEquals("dinner", text(newest, R.id.txtNotes));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.txtNotes).getVisibility());

        main.findViewById(R.id.radioButtonStatisticUK).performClick();
        idle();
        // After the switch the list shows the stored mmol/L values with one decimal.
        assertEquals("10.0 mmol/L", text(list.getChildAt(0), R.id.txtValue));
        assertEquals("5.0 mmol/L", text(list.getChildAt(1), R.id.txtValue));
        // Choosing mmol/L on the Records page saves the preference as false, which later launches
        // read back.
        assertFalse(PrefStatistics.getPrefSettings(main));
    }

    /**
     * With no rows the list is hidden and the empty-list message is shown instead.
     */
    @Test
    public void recordsEmpty() {
        MainActivity main = launch();
        ListView list = records(main);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(main.findViewById(R.id.emptyListText).isShown());
    }

    /**
     * Clicking a row opens the form in edit mode filled from that row, and saving replaces the row
     * rather than adding one.
     */
    @Test
    public void editReading() {
        record(90, 5, 4, 1767225600000L, 1767261600000L, "lunch");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = records(main);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = started(main);
        controller.pause();

        AddSugarActivity edit = open(intent);
        assertEquals("Edit the reading", ((Toolbar) edit.findViewById(R.id.toolbarAddSugar)).getTitle());
        // The stored mg/dL value is a double, so it comes back as "90.0" rather than "90".
        assertEquals("90.0", text(edit, R.id.editTextAddGlucoseLevel));
        assertEquals(4, ((AppCompatSpinner) edit.findViewById(R.id.spinnerMeasured)).getSelectedItemPosition());
        assertEquals("lunch", text(edit, R.id.editTextNotes));
        type(edit, R.id.editTextAddGlucoseLevel, "126");
        save(edit);
        assertTrue(edit.isFinishing());

        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        controller.resume();
        idle();
        // Still one row after the save, with the new value and the notes kept from the old row.
        assertEquals(1, list.getCount());
        assertEquals("126.0 mg/dL", text(list.getChildAt(0), R.id.txtValue));
        assertEquals("lunch", text(list.getChildAt(0), R.id.txtNotes));
    }

    /**
     * Two rows are picked for deletion by a long press and a click, then deleted from the action
     * bar.
     */
    @Test
    public void deleteReadings() {
        record(90, 5, 0, 1767225600000L, 1767261600000L, "one");
        record(100, 5.6, 0, 1767225600000L, 1767261600000L, "two");
        record(110, 6.1, 0, 1767225600000L, 1767261600000L, "three");
        MainActivity main = launch();
        ListView list = records(main);

        View first = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A real long press is needed to start multiple selection; it begins with a touch that
        // goes down at a point 10 pixels inside the first row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, first.getTop() + 10, 0));
        // Advancing the clock past the long-press timeout, with 200 ms to spare, lets the list
        // fire its long-press callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // Cancelling instead of lifting ends the gesture without also firing a click on the first
        // row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, first.getTop() + 10, 0));
        // Once selection has started, a click on the third row adds it to the selection rather
        // than opening it.
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle();
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "2 selected", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());

        found.clear();
        main.getWindow().getDecorView().findViewsWithText(found, "Delete", View.FIND_VIEWS_WITH_TEXT);
        // The first view found with the text "Delete" is taken as the action bar's delete entry.
        found.get(0).performClick();
        idle();
        // The first and third rows go, so only the row noted "two" is left.
        assertEquals("2 deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        assertEquals("two", text(list.getChildAt(0), R.id.txtNotes));
    }

    /**
     * Each drawer entry selects its matching tab, from position 3 down to 0, and the back key
     * closes an open drawer before it can finish the activity.
     */
    @Test
    public void drawer() {
        MainActivity main = launch();
        int[] items = {R.id.nav_graph, R.id.nav_statistics, R.id.nav_range, R.id.nav_convert};
        Class<?>[] pages = {GraphFragment.class, StatisticsFragment.class, RangeFragment.class, ConvertFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawerItem(main, items[i]);
            assertEquals(pages[i], page(main).getClass());
            assertEquals(3 - i, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        }

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back is expected to close the drawer, and the activity must not
        // finish.
        main.onBackPressed();
        for (int frame = 0; frame < 60; frame++) { // the frames that draw the drawer's slide
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Sixty steps of 16 ms, with computeScroll on each, let the drawer's close animation play
        // out before its state is checked.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        // With the drawer closed, a second back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Share goes through a chooser titled "Share with" that wraps a plain-text SEND intent
     * carrying the share text and subject.
     */
    @Test
    public void share() {
        MainActivity main = launch();
        drawerItem(main, R.id.nav_share);
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(main.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Three rating dialogs are built from the same intent: 3.5 stars opens FeedbackDialog, 4 stars
     * opens the store page, and "later" only closes the dialog.
     */
    @Test
    public void rate() {
        MainActivity main = launch();
        drawerItem(main, R.id.nav_rate_app);
        Intent intent = started(main);
        assertEquals(new ComponentName(main, RateDialog.class), intent.getComponent());

        RateDialog low = Robolectric.buildActivity(RateDialog.class, intent).setup().get();
        ((RatingBar) low.findViewById(R.id.ratingBar)).setRating(3.5f);
        // Setting the rating alone, without any button, is enough to act and finish the dialog.
        assertEquals(new ComponentName(low, FeedbackDialog.class), started(low).getComponent());
        assertTrue(low.isFinishing());

        RateDialog high = Robolectric.buildActivity(RateDialog.class, intent).setup().get();
        ((RatingBar) high.findViewById(R.id.ratingBar)).setRating(4f);
        Intent store = started(high);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.lorroria.android.converter"), store.getData());
        assertTrue(high.isFinishing());

        RateDialog later = Robolectric.buildActivity(RateDialog.class, intent).setup().get();
        later.findViewById(R.id.btnRateLater).performClick();
        assertTrue(later.isFinishing());
        // Rating later starts nothing.
        assertNull(started(later));
    }

    /**
     * Submitting goes through three cases: an empty field, text with no mail app installed, and
     * text with one installed.
     */
    @Test
    public void feedback() {
        FeedbackDialog dialog = Robolectric.buildActivity(FeedbackDialog.class).setup().get();
        dialog.findViewById(R.id.btnFeedbackSubmit).performClick();
        // An empty submit is rejected by animating the field and starting nothing.
        assertNotNull(dialog.findViewById(R.id.editTextFeedback).getAnimation());
        assertNull(started(dialog));

        type(dialog, R.id.editTextFeedback, "More units, please");
        dialog.findViewById(R.id.btnFeedbackSubmit).performClick();
        // With no app that handles mailto, the dialog starts nothing and stays open, so the typed
        // text is not lost.
        assertNull(started(dialog));
        assertFalse(dialog.isFinishing());

        // Once a mail app can resolve the intent, the same submit sends the typed text as the body
        // and finishes the dialog.
        addEmailApp();
        dialog.findViewById(R.id.btnFeedbackSubmit).performClick();
        Intent email = started(dialog);
        assertEmail(email, R.string.suggestion_subject);
        assertEquals("More units, please", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertTrue(dialog.isFinishing());

        FeedbackDialog cancelled = Robolectric.buildActivity(FeedbackDialog.class).setup().get();
        cancelled.findViewById(R.id.btnFeedBackCancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    /**
     * More apps opens a store search URI for the publisher name.
     */
    @Test
    public void moreApps() {
        MainActivity main = launch();
        drawerItem(main, R.id.nav_more_apps);
        Intent store = started(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Sample Studio", store.getDataString());
    }

    /**
     * Support starts nothing until a mail app is registered; after that it starts a mail intent
     * with the support subject.
     */
    @Test
    public void support() {
        MainActivity main = launch();
        drawerItem(main, R.id.nav_support);
        assertNull(started(main));

        addEmailApp();
        drawerItem(main, R.id.nav_support);
        assertEmail(started(main), R.string.support_subject);
    }

    /**
     * The Graph page's root view is itself a TextView that reads "Graph".
     */
    @Test
    public void graph() {
        MainActivity main = launch();
        tab(main, 3);
        assertTrue(page(main) instanceof GraphFragment);
        assertEquals("Graph", ((TextView) page(main).getView()).getText().toString());
    }

    /**
     * The AdView used in this build reports onAdFailedToLoad in a runnable posted to the main
     * thread; after idle() the ad view is expected to be hidden.
     */
    @Test
    public void ads() {
        MainActivity main = launch();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }
}
