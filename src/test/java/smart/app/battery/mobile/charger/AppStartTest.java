/*
 * Drives one launch from the package's launcher intent with a sticky battery state already in
 * place. It then builds and starts the status service from the intent the activity queued, because
 * Robolectric records startService calls without running them. After a second battery broadcast
 * and an idle, it checks the battery label, crash collection and the foreground notification.
 * NATIVE graphics mode lets the laid-out screen be drawn into a real bitmap and written as a PNG,
 * and the visible texts and all posted notifications are printed for reading.
 */
package smart.app.battery.mobile.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the launcher intent opens GeneralActivity, which starts the
 * status service. Writes the screen to target/main-screen.png and prints the texts on screen and
 * of the posted notifications.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void launcherIntentOpensMainScreenAndStartsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBattery.prepareHost();
        // Sent sticky before the activity exists, so a battery receiver registered while it is
        // created gets this state at once. The 80 here is what batteryText is later expected to
        // show as 80%.
        app.sendStickyBroadcast(TestBattery.changed(80, 2, 1));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class, launch).setup().get();
        // Takes the queued intent off the shadow, so the test can check where it points and then
        // run that service itself.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(ManageBatteryStatusService.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent, so the service gets the same extras. It is created, then
        // handed onStartCommand with flags 0 and start id 1.
        ManageBatteryStatusService service = Robolectric.buildService(ManageBatteryStatusService.class, started).create().startCommand(0, 1).get();
        // Set before the repeat broadcast below, so the running service handles a battery change
        // while the current property reads a nonzero value.
        Shadows.shadowOf((BatteryManager) app.getSystemService(Application.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1250000);
        app.sendStickyBroadcast(TestBattery.changed(80, 2, 1));
        TestBattery.idle();

        assertEquals("80%", ((TextView) activity.findViewById(R.id.batteryText)).getText().toString());
        assertTrue(FirebaseCrashlytics.getInstance().collectionEnabled);
        Notification status = Shadows.shadowOf(service).getLastForegroundNotification();
        assertNotNull(status);

        View root = activity.getWindow().getDecorView();
        // Nothing lays out the window in a test, so the decor view is measured and laid out at an
        // exact 1080 by 1920 before drawing. At zero size it would draw nothing into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target is missing, the stream cannot
        // be opened and the test fails with FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target/main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen texts:");
        printTexts(root);
        System.out.println("Status notification: " + TestBattery.texts(status.contentView));
        for (Notification posted : Shadows.shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("Notification [" + posted.getChannelId() + "]: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + TestBattery.texts(posted.contentView));
        }
    }

    /**
     * Walks the tree depth first. It prints each TextView that is shown, along with all its
     * ancestors, and has non-empty text. Buttons are included, since Button extends TextView.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
