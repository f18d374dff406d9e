/*
 * Single click handler shared by many dialogs. The mode chosen at construction selects the
 * dialog's behaviour, and the clicked view's id decides whether anything happens. Most modes only
 * dismiss the dialog, and only when the activity is not finishing and the dialog is still showing.
 * Other modes also open a system settings screen, request a runtime permission, or empty the
 * charge history table and reload it into the activity. Failures while launching settings screens
 * are caught, and some are reported with a toast.
 */
package app.battery.callbacks;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import smart.app.battery.mobile.charger.GeneralActivity;
import smart.app.battery.mobile.charger.R;
import app.battery.util.AppUtils;

public final class DialogClickListener implements View.OnClickListener {

    public final int mode;
    public final GeneralActivity activity;
    public final Dialog dialog;

    public DialogClickListener(GeneralActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        GeneralActivity ctx = activity;
        Dialog dlg = dialog;
        // Mode 0 dismisses on any click, without checking the view id, the activity state or a
        // null dialog.
        switch (mode) {
            case 0:
                dlg.dismiss();
                break;

            case 1:
                // Dismissing only while the activity is alive and the dialog is showing avoids
                // touching a window that is already gone; a click on any other view does nothing.
                if (id == R.id.linearLayout4 && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            case 2: // battery optimization settings
                if (id == R.id.bunConfirm && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        // The result comes back to the activity's onActivityResult under request
                        // code 1818; if the launch throws, a long toast with the cont_24 string is
                        // shown instead.
                        ctx.startActivityForResult(intent, 1818);
                    } catch (Exception e) {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.cont_24), Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case 3:
                if (id == R.id.buttonCancel && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            case 4: // clear charge history
                if (id == R.id.buttonConfirm) {
                    // The dismissal check is kept separate here, so a confirm click clears the
                    // history even when the dialog is not showing.
                    if (!ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    SQLiteDatabase db = null;
                    try {
                        // Opens or creates batteryChargeLog.db in the app's files directory.
                        // AppUtils.createTable runs on it before the DELETE removes every row of
                        // TB_CHARGE_HISTORY.
                        db = ctx.openOrCreateDatabase(ctx.getFilesDir().getPath() + "/batteryChargeLog.db", Context.MODE_PRIVATE, null);
                        if (db != null) {
                            AppUtils.createTable(db);
                            db.execSQL("DELETE FROM TB_CHARGE_HISTORY");
                            db.close();
                        }
                    } catch (SQLiteCantOpenDatabaseException ex) {
                    } catch (Exception ex) {
                    } finally {
                        if (db != null) db.close();
                        // Runs whether the delete worked or an exception was swallowed, so a
                        // confirm click always reloads the activity's history.
                        ctx.loadChargeHistory();
                    }
                }
                break;

            case 5:
                if (id == R.id.buttonCancel && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            case 6: // write settings permission
                if (id == R.id.buttonConfirm) {
                    if (!ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    try {
                        // On API 23 and up this opens the write-settings screen for this package;
                        // on older versions nothing is launched and the method just returns.
                        if (Build.VERSION.SDK_INT >= 23) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + ctx.getPackageName()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            ctx.startActivity(intent);
                        }
                        // Returning skips the guide dialog below. That dialog appears only when
                        // both launches throw, or when the first throws something other than
                        // ActivityNotFoundException.
                        return;
                    } catch (ActivityNotFoundException ex) {
                        try {
                            // The fallback retries the same settings action without the package
                            // URI or the default category.
                            if (Build.VERSION.SDK_INT >= 23) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ctx.startActivity(intent);
                            }
                            return;
                        } catch (Exception e) {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.cont_24), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {}

                    ctx.showGuideDialog(3000, ctx.getResources().getString(R.string.info_info_text), ctx.getResources().getString(R.string.cont_24));
                }
                break;

            case 7: // audio permission
                if (id == R.id.bunConfirm && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    // Requested only on API 33 and up. checkSelfPermission returns 0 when granted,
                    // so any nonzero result triggers the request with code 1048.
                    if (Build.VERSION.SDK_INT >= 33 &&
                            ActivityCompat.checkSelfPermission(ctx, "android.permission.READ_MEDIA_AUDIO") != 0) {
                        ActivityCompat.requestPermissions(ctx, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 1048);
                    }
                }
                break;

            case 8:
                // Modes 8 and 10 dismiss on a click on any view, unlike the modes that react only
                // to the cancel button.
                if (!ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            case 9: // storage permission
                if (id == R.id.bunConfirm && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    // Above API 28 only read access is requested (code 1008); on 28 and below,
                    // read and write are requested together (code 1004) if either is missing.
                    if (Build.VERSION.SDK_INT > 28) {
                        if (ActivityCompat.checkSelfPermission(ctx, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            ActivityCompat.requestPermissions(ctx, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1008);
                        }
                    } else {
                        if (ActivityCompat.checkSelfPermission(ctx, "android.permission.READ_EXTERNAL_STORAGE") != 0 ||
                                ActivityCompat.checkSelfPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                            ActivityCompat.requestPermissions(ctx, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1004);
                        }
                    }
                }
                break;

            case 10:
                if (!ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            case 11:
                if (id == R.id.buttonCancel && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            case 12: // app details settings
                // Modes 12 and 14 behave the same: on confirm they open this app's details page in
                // system settings, and a launch failure is ignored.
                if (id == R.id.buttonConfirm) {
                    if (!ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ctx.getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    } catch (Exception ex) {}
                }
                break;

            case 13:
                if (id == R.id.buttonCancel && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            case 14: // app details settings
                if (id == R.id.buttonConfirm) {
                    if (!ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ctx.getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    } catch (Exception ex) {}
                }
                break;

            case 15: // notification permission
                if (id == R.id.bunConfirm && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    // Requested with code 1020 whenever the check returns nonzero, meaning not
                    // granted.
                    if (ActivityCompat.checkSelfPermission(ctx, "android.permission.POST_NOTIFICATIONS") != 0) {
                        ActivityCompat.requestPermissions(ctx, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1020);
                    }
                }
                break;

            case 16:
                if (id == R.id.buttonCancel && !ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            // Any mode not matched above lands here. On confirm it opens this app's notification
            // settings, passing the package in the APP_PACKAGE extra, with request code 555.
            default: // app notification settings
                if (id == R.id.buttonConfirm) {
                    if (!ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    try {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra("android.provider.extra.APP_PACKAGE", ctx.getPackageName());
                        ctx.startActivityForResult(intent, 555);
                    } catch (Exception ex) {}
                }
                break;
        }
    }
}
