package com.lorroria.android.converter;

/**
 * Shared keys and process-wide mutable state; the static fields hold their values only while the
 * process lives.
 */
class MyConstant {

    //This is preference constants
    static boolean isStatisticsNew = false;
    /**
     * These strings name stored preference files and keys, so renaming them orphans values already
     * saved on devices.
     */
    final static String STATISTICS_PREFERENCE_FILE_KEY = "com.lorroria.android.converter.STATISTICS_PREFERENCE_FILE_KEY";
    final static String STATISTICS_PREFERENCE_US_UK = "com.lorroria.android.converter.STATISTICS_PREFERENCE_US_UK";
    final static String CONVERT_PREFERENCE_FILE_KEY = "com.lorroria.android.converter.CONVERT_PREFERENCE_FILE_KEY";
    final static String CONVERT_PREFERENCE_US_UK = "com.lorroria.android.converter.CONVERT_PREFERENCE_US_UK";


    //This is for pass a value to AddSugarActivity
    static String CURRENT_TAB = "currentTab";

    //This is the value for ADD_RECORD
    static double ADD_RECORD_DATA_VALUE = 0.0;

    //This is for pass data for edit blow we are describing every field which will be edited on update record on database

    //This indicate the current state
    static String IS_EDIT = "isEdit";

    //These are the data field when edit a record
    static String EDIT_DATA_ROW_ID = "edit_data_row_id";
    /**
     * Extra keys for editing a record; the sending and receiving activities must use the same
     * strings.
     */
    static String EDIT_DATA_VALUE = "edit_data_value";
    static String EDIT_DATA_MEASURED = "edit_data_measured";
    static String EDIT_DATA_DATE = "edit_data_date";
    static String EDIT_DATA_TIME = "edit_data_time";
    static String EDIT_DATA_NOTES = "edit_data_notes";

}
