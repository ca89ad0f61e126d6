/*
 * Reads and writes a single boolean unit setting for the statistics list, where true means US
 * units, as MyCursorAdapter's reading of it shows. Getting it returns true when the value was
 * never saved, when the context is null, or when reading throws, so US is the default. Setting it
 * with a null context does nothing.
 */
package com.lorroria.android.converter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

class PrefStatistics {

    @SuppressLint("ApplySharedPref")
    static void setPrefSettings(boolean writeValue, Context context) {
        if (context != null) {
            try {
                SharedPreferences sharedPref = context.getSharedPreferences(MyConstant.STATISTICS_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();

                // Both branches save exactly writeValue; commit writes synchronously, so a
                // getPrefSettings call that follows sees the new value.
                if (writeValue) {
                    editor.putBoolean(MyConstant.STATISTICS_PREFERENCE_US_UK, true);
                    editor.commit();
                } else {
                    editor.putBoolean(MyConstant.STATISTICS_PREFERENCE_US_UK, false);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static boolean getPrefSettings(Context context) {
        if (context != null) {
            try {

                SharedPreferences sharedPref = context.getSharedPreferences(MyConstant.STATISTICS_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
                // The default of true applies until setPrefSettings has been called at least once.
                return sharedPref.getBoolean(MyConstant.STATISTICS_PREFERENCE_US_UK, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
