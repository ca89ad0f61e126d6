/*
 * Renders each row of a glucose cursor from DBAdapter as a statistics_item view for a list. Every
 * getView call moves the shared cursor to the requested position and then reads that row's date,
 * time, measurement slot, level and notes. It reuses views through a Holder tag, colours rows that
 * StatisticsFragment.selectionPosition marks as selected, and checks the unit preference to decide
 * which level column to read and which unit label to append.
 */
package com.lorroria.android.converter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCursorAdapter extends BaseAdapter {
    private Cursor cursor;
    private Context context;
    private LayoutInflater inflater;

    MyCursorAdapter(Context context, Cursor cursor) {

        this.cursor = cursor;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list is exactly as long as the cursor, so one cursor row gives one list item.
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the list position rather than the _id column value.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cursor is shared across calls, so it has to be repositioned before every read.
        cursor.moveToPosition(position);


        Holder holder;

        // A recycled view already carries its Holder in the tag, so the findViewById lookups only
        // happen when a new view is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.statistics_item, parent, false);
            holder = new Holder();

            holder.txtDate = convertView.findViewById(R.id.txtDate);
            holder.txtTime = convertView.findViewById(R.id.txtTime);
            holder.txtMeasured = convertView.findViewById(R.id.txtMeasured);
            holder.txtValue = convertView.findViewById(R.id.txtValue);
            holder.txtNotes = convertView.findViewById(R.id.txtNotes);
            holder.statisticsLinearItem = convertView.findViewById(R.id.statisticsLinearItem);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //For making blue background color when clicked
        if (StatisticsFragment.selectionPosition.contains(String.valueOf(position))) {
            holder.statisticsLinearItem.setBackgroundColor(context.getResources().getColor(R.color.list_item_selected_background));
        } else {
            holder.statisticsLinearItem.setBackgroundColor(context.getResources().getColor(R.color.list_item_background));
        }

        long date = cursor.getLong(cursor.getColumnIndexOrThrow(DBAdapter.KEY_DATE));
        long timing = cursor.getLong(cursor.getColumnIndexOrThrow(DBAdapter.KEY_TIME));
        int measured = cursor.getInt(cursor.getColumnIndexOrThrow(DBAdapter.KEY_MEASURED));
        String glucose;

        //This is for check Which Unit is Selected & chose glucose level
        if (PrefStatistics.getPrefSettings(context)) {
            // The double is turned into text as is, so 5.5 is shown as "5.5", a space, and then
            // the unit string.
            glucose = cursor.getDouble(cursor.getColumnIndexOrThrow(DBAdapter.KEY_GLUCOSE_LEVEL_US)) + " " + context.getResources().getString(R.string.mg_dl);

        } else {
            glucose = cursor.getDouble(cursor.getColumnIndexOrThrow(DBAdapter.KEY_GLUCOSE_LEVEL_UK)) + " " + context.getResources().getString(R.string.mmol_l);

        }
        String notes = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.KEY_NOTES));


        // Date and time are stored as epoch milliseconds; the second pattern gives a 12-hour
        // clock, so 14:30 is shown as "02:30 PM".
        SimpleDateFormat mFormatDay = new SimpleDateFormat("dd/MMM/yyyy");
        SimpleDateFormat mFormatHour = new SimpleDateFormat("hh:mm a");

        holder.txtDate.setText(mFormatDay.format(new Date(date)));
        holder.txtTime.setText(mFormatHour.format(new Date(timing)));
        holder.txtMeasured.setText(getMeasuredText(context, measured));
        holder.txtValue.setText(glucose);

        // Empty notes take the text view out of the layout entirely, so the row gets shorter.
        if (notes.length() > 0) {
            holder.txtNotes.setVisibility(View.VISIBLE);
            holder.txtNotes.setText(notes);
        } else {
            holder.txtNotes.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String getMeasuredText(Context context, int measure) {
        // Slots 0 to 9 stand for fixed times of the day, and any other value, such as -1 or 10,
        // falls back to the random test label.
        switch (measure) {
            case 0:
                return context.getResources().getString(R.string.fasting_early_morning);
            case 1:
                return context.getResources().getString(R.string.one_hr_after_breakfast);
            case 2:
                return context.getResources().getString(R.string.two_hr_after_breakfast);
            case 3:
                return context.getResources().getString(R.string.before_lunch);
            case 4:
                return context.getResources().getString(R.string.one_hr_after_lunch);
            case 5:
                return context.getResources().getString(R.string.two_hr_after_lunch);
            case 6:
                return context.getResources().getString(R.string.before_dinner);
            case 7:
                return context.getResources().getString(R.string.one_hr_after_dinner);
            case 8:
                return context.getResources().getString(R.string.two_hr_after_dinner);
            case 9:
                return context.getResources().getString(R.string.midnight);
            default:
                return context.getResources().getString(R.string.random_test);

        }
    }

    /**
     * Caches one row's child views so a recycled row can be bound again without any lookups.
     */
    class Holder {

        TextView txtDate;
        TextView txtTime;
        TextView txtMeasured;
        TextView txtValue;
        TextView txtNotes;
        LinearLayout statisticsLinearItem;
    }
}
