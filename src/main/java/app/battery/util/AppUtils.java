package app.battery.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: text checks, vibration patterns, dates and the charge-history table
 * TB_CHARGE_HISTORY of batteryChargeLog.db.
 */
public final class AppUtils {
    /** Vibrate 1000 ms, pause 1000 ms. */
    public static final long[] LONG_PATTERN = {0, 1000, 1000};
    /** Vibrate 300 ms, pause 300 ms. */
    public static final long[] SHORT_PATTERN = {0, 300, 300};

    public static long[] patternMedium() {
        return new long[]{0, 600, 400};
    }

    public static long[] patternLongGap() {
        return new long[]{0, 500, 2000};
    }

    public static String hexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }

    /** True for null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** Creates TB_CHARGE_HISTORY when it is absent. */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_CHARGE_HISTORY (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_charge_time TEXT, _end_date TEXT, _note_column1 TEXT, _note_column2 TEXT)");
    }

    /** Newest row first, with the _id column that SimpleCursorAdapter needs. */
    public static Cursor queryHistory(SQLiteDatabase db) {
        return db.rawQuery("SELECT _id, _charge_time, _end_date, _note_column1, _note_column2 "
                + "FROM TB_CHARGE_HISTORY ORDER BY _id DESC", null);
    }

    /**
     * One row for a charge that ended with the unplug: from logStartDt and logStartRate, saved at
     * plug-in, to now and the given level, with the FU (full) or NO flag.
     */
    public static void logNonPlug(SQLiteDatabase db, Context context, String level, String fullFlag) {
        SharedPreferences prefs = context.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
        insertRow(db, prefs.getString("logStartDt", ""), formatDate("yyyy-MM-dd HH:mm:ss"),
                prefs.getString("logStartRate", "") + "% -> " + level + "%", fullFlag);
    }

    /** One row for a health or temperature caution: the message, the type and its flag. */
    public static void logCaution(SQLiteDatabase db, Context context, String message, String type, String flag) {
        String now = formatDate("yyyy-MM-dd HH:mm:ss");
        insertRow(db, now, now, message, type + " " + flag);
    }

    public static void deleteRecords(SQLiteDatabase db) {
        db.delete("TB_CHARGE_HISTORY", null, null);
    }

    private static void insertRow(SQLiteDatabase db, String start, String end, String note1, String note2) {
        ContentValues values = new ContentValues();
        values.put("_charge_time", start);
        values.put("_end_date", end);
        values.put("_note_column1", note1);
        values.put("_note_column2", note2);
        db.insert("TB_CHARGE_HISTORY", null, values);
    }
}
