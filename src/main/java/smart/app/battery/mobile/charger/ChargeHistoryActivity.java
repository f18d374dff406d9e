/*
 * Screen that lists charge history rows from the SQLite file batteryChargeLog.db in the app's
 * files directory. onCreate hides the app bar, starts an ActivityTask on a new thread, posts a
 * PostedTask to the ad container, opens the database, ensures the table exists, and then calls
 * loadHistory, which binds the query cursor to the list through a SimpleCursorAdapter. The "delete
 * all" handler shows a dialog whose two buttons share ChargeHistoryClearListener and differ only
 * by mode. onDestroy releases the ad view, the cursor and the database in that order.
 */
package smart.app.battery.mobile.charger;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import appbar.AppBar;

import app.battery.callbacks.ChargeHistoryClearListener;
import app.battery.callbacks.PostedTask;

import app.battery.util.AppUtils;

import v4.ContextHolder;

import tasks.ActivityTask;

public class ChargeHistoryActivity extends ContextHolder {

    /**
     * Assigned in onCreate before loadHistory runs, because loadHistory dereferences it.
     */
    public ListView historyList;

    public FrameLayout adContainer;
    public AdView adView;

    public SQLiteDatabase database;
    /**
     * Holds the last query result; onDestroy closes it if it is still open.
     */
    public Cursor cursor = null;
    public SimpleCursorAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_activity_history);

        AppBar actionBar = getAppBar();
        // Toggles only when the bar is currently shown, setting the flag before
        // updateVisibility(false) so the two stay consistent.
        if (!actionBar.hidden) {
            actionBar.hidden = true;
            actionBar.updateVisibility(false);
        }

        // Any exception during setup is swallowed, so a failure skips the remaining steps;
        // database or the list may then stay null, and onDestroy checks for that.
        try {

            historyList = findViewById(R.id.cLoglist);

            new Thread(new ActivityTask(this, 2)).start();

            adContainer = findViewById(R.id.ad_view_container);
            adContainer.post(new PostedTask(this, 14));

            database = openOrCreateDatabase(
                    getFilesDir().getPath() + "/batteryChargeLog.db",
                    MODE_PRIVATE, null
            );
            // The table must exist before loadHistory queries it, or the query would fail on a
            // fresh database file.
            AppUtils.createTable(database);
            loadHistory();

        } catch (Exception ignored) { }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void onDestroy() {
        // The ad view is destroyed before the cursor is closed, and the cursor is closed before
        // the database, so no open cursor outlives its database.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }

        if (cursor != null && !cursor.isClosed()) {
            // The activity stops managing the cursor before it is closed here, so the lifecycle no
            // longer tracks a closed cursor.
            stopManagingCursor(cursor);
            cursor.close();
        }

        if (database != null) {
            database.close();
        }
    }

    public void onBtnBackClicked(View v) {
        // Both back paths set RESULT_OK before finishing, so the caller sees the same result
        // either way.
        setResult(RESULT_OK);
        finish();
    }

    public void onDeleteAllHistory(View v) {
        try {
            // No dialog is shown once the activity is finishing, because a window can't be added
            // to it then.
            if (!isFinishing()) {
                // Custom Dialog
                final Dialog mDialog = new Dialog(this);

                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.easy_question_dialog);

                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Message
                TextView messageDialog = mDialog.findViewById(R.id.txtContent);
                messageDialog.setText(getResources().getString(R.string.cont_25));

                // Buttons
                Button cancelButton = mDialog.findViewById(R.id.buttonCancel);
                // Both buttons get the same dialog; the mode tells the listener which button was
                // pressed: DEFAULT_MODE (0) for cancel, 1 for confirm.
                cancelButton.setOnClickListener(new ChargeHistoryClearListener(this, mDialog, DEFAULT_MODE));

                Button confirmButton = mDialog.findViewById(R.id.buttonConfirm);
                confirmButton.setOnClickListener(new ChargeHistoryClearListener(this, mDialog, 1));

                // Show Dialog
                mDialog.show();
            }
        } catch (Exception ignored) { }
    }

    @Override
    public final void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @SuppressWarnings("deprecation")
    public final void loadHistory() {
        // Skips the query when the activity is finishing, which avoids opening a cursor nothing
        // will display.
        if (isFinishing()) return;

        try {

            cursor = AppUtils.queryHistory(database);
            // When the result is null or has no rows, only the empty view is set and no adapter is
            // attached. A non-null empty cursor stays in the field unmanaged, and onDestroy closes
            // it.
            if (cursor == null || cursor.getCount() <= 0) {
                View empty = findViewById(R.id.empty_layout);
                historyList.setEmptyView(empty);
                return;
            }
            // Ties the cursor to the activity lifecycle; onDestroy undoes this before closing the
            // cursor.
            startManagingCursor(cursor);

            // Columns and view ids pair by position, so column i fills view i, e.g. "_end_date"
            // goes to logTextView2. SimpleCursorAdapter also needs the cursor to expose an "_id"
            // column.
            String[] from = { "_charge_time", "_end_date", "_note_column1", "_note_column2" };
            int[] to = { R.id.logTextView1, R.id.logTextView2, R.id.logTextView3, R.id.logTextView4 };
            adapter = new SimpleCursorAdapter(this, R.layout.easy_log_item_new, cursor, from, to);

            historyList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode passed to the cancel button's listener.
     */
    public static final int DEFAULT_MODE = 0;
}
