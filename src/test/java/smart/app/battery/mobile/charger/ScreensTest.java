/*
 * Tests build the history, song, version and web screens directly and check them through their
 * views and the intents Robolectric records. SettingsTask writes the charge log, and history reads
 * it back from batteryChargeLog.db in the files directory. SongActivity reads its list from
 * MediaProvider, which openSongs registers under the media authority. The provider's static latch
 * lets one test hold the query back until the screen is already up. prepare runs before each test
 * and fetches the same REC_PREF preferences the screens write.
 */
package smart.app.battery.mobile.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.battery.charger.SettingsTask;

/** The song, history, version and web screens, each started from its intent. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Application app;
    SharedPreferences prefs;

    /** MediaStore's audio table as a device would answer it: three songs, once reading may go on. */
    public static final class MediaProvider extends ContentProvider {
        /**
         * Shared by every query and every test. A count of zero lets queries answer at once.
         * songScreenOpensBeforeTheSongsAreRead swaps in a count of one and then counts it down,
         * leaving zero for later tests.
         */
        static CountDownLatch reading = new CountDownLatch(0);

        /**
         * Fills rows in the caller's projection order, so the projection must have exactly six
         * columns or MatrixCursor.addRow throws. If the latch is not released within 3 seconds, or
         * the wait is interrupted, the cursor comes back empty.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            try {
                if (!reading.await(3, TimeUnit.SECONDS)) {
                    return cursor;
                }
            } catch (InterruptedException e) {
                return cursor;
            }
            // The expected values come from these rows. Choosing the third row stores asp
            // /external/audio/media/13 from id 13, asn Rain - Beat Crew from title and artist, and
            // aiu /external/audio/albumart/3 from the last value.
            cursor.addRow(new Object[]{11L, "Anna", "Morning Beat", "A", "/music/1.mp3", 1L});
            cursor.addRow(new Object[]{12L, "Ben", "Night Song", "B", "/music/2.mp3", 2L});
            cursor.addRow(new Object[]{13L, "Beat Crew", "Rain", "C", "/music/3.mp3", 3L});
            return cursor;
        }

        /** Every row's album art: a small file, opened as a device's provider would. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is rewritten on each call in the cache directory. openFile may only throw
            // FileNotFoundException, so a write failure is wrapped in one.
            File art = new File(RuntimeEnvironment.getApplication().getCacheDir(), "art");
            try (FileOutputStream out = new FileOutputStream(art)) {
                out.write(new byte[]{1, 2, 3});
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded. The write methods below change nothing
            // and report nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void prepare() {
        app = RuntimeEnvironment.getApplication();
        TestBattery.prepareHost();
        prefs = app.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
    }

    /**
     * Runs SettingsTask with the action and args as given. The tests read the table straight
     * afterwards, expecting the rows to be in place by then.
     */
    void log(String action, String... args) {
        new SettingsTask(app, action).execute(args);
    }

    /**
     * Copies the rows into a MatrixCursor, so the database can be closed before returning. Every
     * value is read as a string, and the caller closes the copy.
     */
    Cursor history() {
        SQLiteDatabase db = app.openOrCreateDatabase(app.getFilesDir().getPath() + "/batteryChargeLog.db", 0, null);
        Cursor rows = db.rawQuery("SELECT _charge_time, _end_date, _note_column1, _note_column2 FROM TB_CHARGE_HISTORY ORDER BY _id", null);
        MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
        while (rows.moveToNext()) {
            copy.addRow(new Object[]{rows.getString(0), rows.getString(1), rows.getString(2), rows.getString(3)});
        }
        rows.close();
        db.close();
        return copy;
    }

    @Test
    public void chargeLogRowsPerAction() {
        // Start time and start rate come from preferences. A rate of 35 with an end level of 100
        // gives the summary 35% -> 100%.
        prefs.edit().putString("logStartDt", "2026-12-18 08:00:00").putString("logStartRate", "35").commit();
        log("NONPLUG", "100", "CHARGE", "FU");
        // CAUTION is expected to store its first arg as the first note and join the other two with
        // a space, giving CAUTION OH.
        log("CAUTION", "Too hot", "CAUTION", "OH");
        // An action that is expected to log nothing, so the count stays at 2.
        log("UNKNOWN", "1", "2", "3");
        try (Cursor c = history()) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("2026-12-18 08:00:00", c.getString(0));
            assertEquals("35% -> 100%", c.getString(2));
            assertEquals("FU", c.getString(3));
            c.moveToNext();
            assertEquals("Too hot", c.getString(2));
            assertEquals("CAUTION OH", c.getString(3));
        }
        log("DELETE");
        try (Cursor c = history()) {
            assertEquals(0, c.getCount());
        }
        // A row is added between DELETE and TRUNCATE, so each is seen emptying a non-empty table.
        log("NONPLUG", "50", "CHARGE", "NO");
        log("TRUNCATE");
        try (Cursor c = history()) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void historyListsRowsAndClearsAfterConfirmation() {
        log("NONPLUG", "80", "CHARGE", "NO");
        log("NONPLUG", "100", "CHARGE", "FU");
        // Built without an intent. setup runs through resume, so the list and its adapter are in
        // place.
        ChargeHistoryActivity activity = Robolectric.buildActivity(ChargeHistoryActivity.class).setup().get();
        assertFalse(activity.getSupportActionBar().isShowing());
        ListView list = activity.findViewById(R.id.cLoglist);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
        // Called directly with a null view. Cancel is expected to leave both rows, and confirm to
        // delete them and finish the screen.
        activity.onDeleteAllHistory(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertEquals(2, history().getCount());
        activity.onDeleteAllHistory(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        assertEquals(0, history().getCount());
        assertTrue(activity.isFinishing());

        // A second instance on the emptied table shows empty_layout. Back is expected to set
        // RESULT_OK before leaving.
        ChargeHistoryActivity again = Robolectric.buildActivity(ChargeHistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty_layout).getVisibility());
        again.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(again).getResultCode());
    }

    SongActivity openSongs() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        SongActivity activity = Robolectric.buildActivity(SongActivity.class).setup().get();
        TestBattery.idle();
        return activity;
    }

    /**
     * Measures with unspecified specs and lays the list out at 1080 by 1920, so it has a size. It
     * then clicks a fresh row view from the adapter, passing the position as the row id too.
     */
    void clickRow(SongActivity activity, int position) {
        ListView list = activity.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void songScreenListsPlaysPausesAndSkips() {
        SongActivity activity = openSongs();
        assertEquals(3, activity.getListView().getAdapter().getCount());
        // Position 1 is the second row, so title and artist come from Night Song.
        clickRow(activity, 1);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("Night Song", activity.songtext.getText().toString());
        assertEquals("Ben", activity.singer.getText().toString());
        // Two presses pause the same player and then resume it.
        activity.btnPlayClicked(null);
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.btnPlayClicked(null);
        assertTrue(activity.mediaPlayer.isPlaying());

        SeekBar seek = activity.findViewById(R.id.seekBar);
        // Touch start pauses. setProgress during the drag is expected to land in playbackPosition
        // as 500, and touch end resumes.
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        assertFalse(activity.mediaPlayer.isPlaying());
        seek.setProgress(500);
        assertEquals(500, activity.playbackPosition);
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(activity.mediaPlayer.isPlaying());

        // Next from the middle row moves to the last. Next on the last row stays at index 2, and
        // previous at index 0 stays at 0.
        activity.NextClicked(null);
        assertEquals("Rain", activity.songtext.getText().toString());
        activity.NextClicked(null);
        assertEquals("the last row plays again", 2, activity.currentIndex);
        activity.findViewById(R.id.prevSong).performClick();
        assertEquals("Night Song", activity.songtext.getText().toString());
        activity.currentIndex = 0;
        activity.findViewById(R.id.prevSong).performClick();
        assertEquals(0, activity.currentIndex);
        // formatTime takes milliseconds. 125000 is 125 s, shown as 02:05; 6000000 is 6000 s, shown
        // as 100:00, with minutes not folded into hours.
        assertEquals("02:05", SongActivity.formatTime(125000));
        assertEquals("100:00", SongActivity.formatTime(6000000));

        // The first row's album art stream throws OutOfMemoryError when read. Building that row
        // afterwards is still expected to fill in its title.
        Shadows.shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/albumart/1"), new InputStream() {
            @Override
            public int read() {
                throw new OutOfMemoryError("album art too large");
            }
        });
        View row = activity.getListView().getAdapter().getView(0, null, activity.getListView());
        assertEquals("a row whose art is too large still shows", "Morning Beat", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
    }

    @Test
    public void songScreenOpensBeforeTheSongsAreRead() throws Exception {
        // A single background thread replaces the AsyncTask executor, so loading really runs off
        // the main thread. The latch at one holds MediaProvider's query until the screen is up.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        MediaProvider.reading = new CountDownLatch(1);
        SongActivity activity = openSongs();
        // Releasing the latch lets the query return its three rows. shutdown and awaitTermination
        // wait for the background work, and idle then runs what it posted back to the main looper.
        MediaProvider.reading.countDown();
        background.shutdown();
        assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
        TestBattery.idle();
        assertNotNull("the songs are listed once read", activity.getListView().getAdapter());
        assertEquals(3, activity.getListView().getAdapter().getCount());
    }

    @Test
    public void searchFiltersByTitleOrArtist() {
        SongActivity activity = openSongs();
        // BEAT in capitals is expected to match Morning Beat by title and the third row by artist,
        // so matching ignores case and checks both fields.
        activity.searchText.setText("BEAT");
        // Fires the search field's editor action with code 3, which the screen is expected to
        // handle like the search button.
        activity.searchText.onEditorAction(3);
        TestBattery.idle();
        ListView list = activity.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Morning Beat", ((app.battery.model.Song) list.getAdapter().getItem(0)).title);
        assertEquals("Beat Crew", ((app.battery.model.Song) list.getAdapter().getItem(1)).artist);
        // A search with no match is expected to show content_txt_99 as a toast and leave the
        // previous two rows in the list.
        activity.searchText.setText("jazz");
        activity.onBtnSearch(null);
        TestBattery.idle();
        assertEquals(app.getString(R.string.content_txt_99), ShadowToast.getTextOfLatestToast());
        assertEquals("the list keeps its rows", 2, list.getAdapter().getCount());
    }

    @Test
    public void chosenSongBecomesTheAlarmSound() throws Exception {
        SongActivity activity = openSongs();
        ListView list = activity.getListView();
        // Builds the third row's view from the adapter and presses its option button. Confirming
        // the dialog that follows saves that song.
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.musicOptionBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        assertEquals("/external/audio/media/13", prefs.getString("asp", ""));
        assertEquals("Rain - Beat Crew", prefs.getString("asn", ""));
        assertEquals("/external/audio/albumart/3", prefs.getString("aiu", ""));
        assertEquals(app.getString(R.string.info_song_complete_text), ShadowToast.getTextOfLatestToast());

        // After this search, position 0 of the filtered list is Night Song. The saved path
        // therefore ends in its id 12, not the first unfiltered row's id.
        activity.searchText.setText("night");
        activity.onBtnSearch(null);
        TestBattery.idle();
        View found = list.getAdapter().getView(0, null, list);
        found.findViewById(R.id.musicOptionBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        TestBattery.idle();
        assertEquals("/external/audio/media/12", prefs.getString("asp", ""));
        assertFalse(prefs.getBoolean("isRingTone", true));
        assertEquals(app.getString(R.string.info_song_complete_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());

        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/4"));
        // Delivers a picked ringtone as the result for request code 777 directly, since no picker
        // runs in the test.
        activity.onActivityResult(777, Activity.RESULT_OK, picked);
        assertTrue(prefs.getBoolean("isRingTone", false));
        TestBattery.awaitDismissTimers();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void versionScreenShowsVersionAndOpensLinks() {
        // Registers one activity for plain-text ACTION_SEND. btnTranClicked is then expected to
        // start a chooser whose EXTRA_INTENT names that package.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.google.android.gm";
        mail.activityInfo.name = "ComposeActivity";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        EasyVersionActivity activity = Robolectric.buildActivity(EasyVersionActivity.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.textView25)).getText().toString());
        activity.btnLetGoBlog(null);
        assertEquals("http://dev-blog.example", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        activity.btnAppDtlSetting(null);
        assertEquals("package:" + app.getPackageName(), Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        activity.btnTranClicked(null);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent mailIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", mailIntent.getPackage());
        activity.callPrivacyPolicy(null);
        assertEquals("PRIVACY", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("ACTION"));
        activity.callOpenSource(null);
        assertEquals("OPEN-SOURCE", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("ACTION"));
    }

    @Test
    public void webScreenLoadsPagesShowsProgressAndGoesBack() throws Exception {
        // HELP loads a web page, while OPEN-SOURCE loads the licenses.html asset. That asset must
        // exist in the test assets for the open below to succeed.
        WebviewActivity help = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("ACTION", "HELP")).setup().get();
        assertEquals("https://blog.example/187", Shadows.shadowOf(help.webView).getLastLoadedUrl());
        WebviewActivity licences = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("ACTION", "OPEN-SOURCE")).setup().get();
        assertEquals("file:///android_asset/licenses.html", Shadows.shadowOf(licences.webView).getLastLoadedUrl());
        assertNotNull(app.getAssets().open("licenses.html"));
        assertEquals("Open-source license", licences.titleTextView.getText().toString());

        WebView web = licences.webView;
        TestBattery.idle();
        // The shadow WebView loads nothing, so the client's callbacks are invoked by hand. Page
        // start shows the progress bar and hides the WebView, and commit-visible hides the bar.
        Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, "file:///android_asset/licenses.html", null);
        assertEquals(View.VISIBLE, licences.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
        Shadows.shadowOf(web).getWebViewClient().onPageCommitVisible(web, "file:///android_asset/licenses.html");
        assertEquals(View.GONE, licences.progressBar.getVisibility());
        // With canGoBack true, KEYCODE_BACK is expected to be consumed and to call goBack exactly
        // once.
        Shadows.shadowOf(web).setCanGoBack(true);
        assertTrue(licences.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, Shadows.shadowOf(web).getGoBackInvocations());
    }
}
