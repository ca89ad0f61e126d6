/*
 * Lists stored glucose records in US or UK units, chosen by a radio group whose choice is saved
 * through PrefStatistics. onAttach opens DBAdapter, onViewCreated wires the listeners, and
 * cursorLoad rebuilds the cursor and adapter after a unit change, an edit, a deletion or a raised
 * new-data flag. Tapping a row sends its fields to AddSugarActivity for editing. A long press
 * starts multi-select, which gathers positions in selectionPosition and deletes the matching rows
 * by id. Scroll position is saved in static fields before reloads and restored after, and
 * MainActivity's add button is hidden during selection.
 */
package com.lorroria.android.converter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    RadioGroup radioGroupUkUs;
    AppCompatRadioButton radioButtonUS, radioButtonUK;
    ListView listStatistics;
    TextView emptyListText;
    /**
     * Holds checked positions as strings, so remove(position) removes by value rather than by
     * index. It is static, so it is shared by every instance, and it is emptied in
     * onDestroyActionMode.
     */
    public static List<String> selectionPosition = new ArrayList<>();
    MyCursorAdapter myCursorAdapter;
    DBAdapter dbAdapter;
    Cursor cursor;
    private static final int REQUEST_CODE_EDIT_SUGAR = 0;
    /**
     * listPosition and listTop are the first visible item's index and its pixel offset, written by
     * setListPosition and applied by getListPosition. onAttach resets both to 0.
     */
    private static int listPosition;
    private static int listTop;
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        dbAdapter = new DBAdapter(context);
        // The database stays open from here until onDestroy, across any recreation of the view.
        dbAdapter.open();

        listPosition = 0;
        listTop = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistics, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
        implementEvents();
        // cursorLoad runs before setRadioGroupByPref. If that call checks a button that was not
        // already checked, onCheckedChanged fires, writes the same preference back and reloads the
        // cursor a second time.
        cursorLoad();
        setRadioGroupByPref();

    }

    private void findViews(View view) {
        radioGroupUkUs = view.findViewById(R.id.radioGroupStatisticUkUs);
        radioButtonUS = view.findViewById(R.id.radioButtonStatisticUS);
        radioButtonUK = view.findViewById(R.id.radioButtonStatisticUK);
        listStatistics = view.findViewById(R.id.listStatistics);
        emptyListText = view.findViewById(R.id.emptyListText);
    }

    private void implementEvents() {
        radioGroupUkUs.setOnCheckedChangeListener(this);

        listStatistics.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listStatistics.setMultiChoiceModeListener(multiChoiceModeListener);

        listStatistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes the cursor directly, because the adapter was built on
                // this same cursor.
                cursor.moveToPosition(i);
                double glucose = 0;
                // The column follows the current unit, so the editor receives the value in the
                // unit on screen.
                if (PrefStatistics.getPrefSettings(context)) {// true for US, false for UK
                    glucose = cursor.getDouble(cursor.getColumnIndexOrThrow(DBAdapter.KEY_GLUCOSE_LEVEL_US));
                } else {//if UK
                    glucose = cursor.getDouble(cursor.getColumnIndexOrThrow(DBAdapter.KEY_GLUCOSE_LEVEL_UK));
                }
                int measured = cursor.getInt(cursor.getColumnIndexOrThrow(DBAdapter.KEY_MEASURED));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(DBAdapter.KEY_DATE));
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(DBAdapter.KEY_TIME));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.KEY_NOTES));
                int rowId = cursor.getInt(cursor.getColumnIndexOrThrow(DBAdapter.KEY_ROWID));

                Intent intent = new Intent(context, AddSugarActivity.class);
                intent.putExtra(MyConstant.EDIT_DATA_VALUE, glucose);
                intent.putExtra(MyConstant.EDIT_DATA_MEASURED, measured);
                intent.putExtra(MyConstant.EDIT_DATA_DATE, date);
                intent.putExtra(MyConstant.EDIT_DATA_TIME, time);
                intent.putExtra(MyConstant.EDIT_DATA_NOTES, notes);
                intent.putExtra(MyConstant.EDIT_DATA_ROW_ID, rowId);
                intent.putExtra(MyConstant.IS_EDIT, true);

                // The scroll position is saved before leaving, so onActivityResult can restore it
                // after reloading.
                setListPosition();
                startActivityForResult(intent, REQUEST_CODE_EDIT_SUGAR);
            }
        });

    }

    AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
            // A second event for the same position removes it again, so the list mirrors the
            // checked rows. The title shows the count followed by the "selected" string.
            String position = String.valueOf(i);
            if (selectionPosition.contains(position)) {
                selectionPosition.remove(position);
            } else {
                selectionPosition.add(position);
            }
            myCursorAdapter.notifyDataSetChanged();

            actionMode.setTitle(selectionPosition.size() + " " + getString(R.string.selected));

        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.action_mode_statistics, menu);
            hideFab();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_mode_delete:
                    setListPosition();
                    // One failed delete switches the toast to the error message, but the loop
                    // still tries every other selected row.
                    boolean deleted = true;
                    // Every row id is read from the cursor loaded before the action; cursorLoad
                    // replaces it only after the loop.
                    for (String i : selectionPosition) {
                        int position = Integer.parseInt(i);
                        cursor.moveToPosition(position);

                        int rowId = cursor.getInt(cursor.getColumnIndexOrThrow(DBAdapter.KEY_ROWID));
                        if (!dbAdapter.deleteRecord(rowId)) {
                            deleted = false;
                        }
                    }
                    if (deleted) {
                        // The count is taken here, before actionMode.finish leads to
                        // onDestroyActionMode clearing the list.
                        Toast.makeText(context, selectionPosition.size() + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, getString(R.string.something_is_wrong), Toast.LENGTH_LONG).show();
                    }

                    cursorLoad();

                    // Ending the mode calls onDestroyActionMode, which clears the selection,
                    // restores the saved scroll and shows the add button again.
                    actionMode.finish();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            selectionPosition.clear();
            getListPosition();
            showFab();
        }
    };

    private void setRadioGroupByPref() {
        if (PrefStatistics.getPrefSettings(context)) {// true for US, false for UK
            radioButtonUS.setChecked(true);
        } else {
            radioButtonUK.setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before reloading, so each time it is raised leads to one reload on
        // resume.
        if (MyConstant.isStatisticsNew) {
            MyConstant.isStatisticsNew = false;
            cursorLoad();
        }

        showFab();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cursor != null) {
            cursor.close();
        }
        dbAdapter.close();
    }

    private void cursorLoad() {
        // The previous cursor is released before the new one replaces it.
        if (cursor != null) {
            cursor.close();
        }
        if (PrefStatistics.getPrefSettings(context)) {// true for US, false for UK
            cursor = dbAdapter.fetchAllRowsByUs();
        } else {// if UK
            cursor = dbAdapter.fetchAllRowsByUk();
        }
        // With zero rows the list is hidden and the empty text shown. The adapter is rebuilt only
        // when rows exist.
        if (cursor.getCount() > 0) {
            listStatistics.setVisibility(View.VISIBLE);
            emptyListText.setVisibility(View.GONE);
            myCursorAdapter = new MyCursorAdapter(context, cursor);
            listStatistics.setAdapter(myCursorAdapter);
        } else {
            listStatistics.setVisibility(View.GONE);
            emptyListText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Index 0 stores US and 1 stores UK. Any other index leaves the preference as it was but
        // still reloads.
        View checkedRadioButton = group.findViewById(checkedId);
        int index = group.indexOfChild(checkedRadioButton);
        switch (index) {
            case 0:// US
                PrefStatistics.setPrefSettings(true, context);
                break;
            case 1:
                PrefStatistics.setPrefSettings(false, context);
                break;
        }

        // Save, reload, restore: the new adapter would otherwise return the list to its top.
        setListPosition();
        cursorLoad();
        getListPosition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_EDIT_SUGAR && resultCode == Activity.RESULT_OK) {
            cursorLoad();
            getListPosition();
        }

    }


    public void setListPosition() {
        listPosition = listStatistics.getFirstVisiblePosition();
        View v = listStatistics.getChildAt(0);
        // The offset is measured from inside the top padding. For example, a child top of -30 with
        // padding 8 gives -38, and setSelectionFromTop(pos, -38) puts that item back at -30. An
        // empty list has no child and yields 0.
        listTop = (v == null) ? 0 : (v.getTop() - listStatistics.getPaddingTop());
    }

    public void getListPosition() {
        listStatistics.setSelectionFromTop(listPosition, listTop);
    }

    public void showFab() {
        MainActivity.fabAdd.show();
        MainActivity.fabAdd.startAnimation(MainActivity.fabAnimationShow());
    }

    public void hideFab() {
        MainActivity.fabAdd.hide();
        MainActivity.fabAdd.startAnimation(MainActivity.fabAnimationHide());
    }

}
