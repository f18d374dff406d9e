/*
 * Dispatches clicks for GeneralActivity's controls. The action code fixed at construction selects
 * a switch case from 0 to 20, and any other value takes the level-increase branch. Cases read and
 * write the activity's fields and its SharedPreferences under the keys "bfcm", "powOff", "nbl" and
 * "nIsAlarm", and also the static sHasBatteryFullMode flag shared with the activity. Several cases
 * open dialogs whose buttons are wired to DialogClickListener or RateAppClickListener modes, or
 * launch settings, store, help, mail, history and usage screens. Cases that serve exit-dialog rows
 * first reset that row's background to the list selector.
 */
package app.battery.callbacks;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import alert.AlertBuilder;
import alert.AlertParams;

import app.battery.charger.ChargeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import smart.app.battery.mobile.charger.ChargeHistoryActivity;
import smart.app.battery.mobile.charger.EasyVersionActivity;
import smart.app.battery.mobile.charger.GeneralActivity;
import smart.app.battery.mobile.charger.R;
import smart.app.battery.mobile.charger.WebviewActivity;

public final class GeneralClickListener implements View.OnClickListener {
    public final int action;
    public final GeneralActivity activity;

    public GeneralClickListener(GeneralActivity generalActivity, int i) {
        this.action = i;
        this.activity = generalActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        GeneralActivity generalActivity = this.activity;
        switch (i) {
            // If full-charge mode is already on, by preference or by static flag, it is reset.
            // Otherwise it is enabled only when the last charge type is neither "Battery" nor
            // empty, the level is at most 99 and the app may write system settings; each failed
            // check shows its own dialog instead.
            case 0:
                generalActivity.vibrateBriefly();
                if (generalActivity.prefs.getBoolean("bfcm", false) || GeneralActivity.sHasBatteryFullMode) {
                    generalActivity.resetFullChargeState();
                } else if (generalActivity.lastChargeType.equals("Battery") || generalActivity.lastChargeType.equals("")) {
                    generalActivity.showGuideDialog(3000, generalActivity.getResources().getString(R.string.content_txt_40), generalActivity.getResources().getString(R.string.content_txt_41));
                } else if (generalActivity.level > 99) {
                    generalActivity.showGuideDialog(3000, generalActivity.getResources().getString(R.string.info_info_text), generalActivity.getResources().getString(R.string.info_contents_txt_5));
                } else if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(generalActivity)) {
                    GeneralActivity.sHasBatteryFullMode = true;
                    generalActivity.registerBatteryReceiver();
                    SharedPreferences.Editor edit = generalActivity.prefs.edit();
                    edit.putBoolean("bfcm", true);
                    // commit writes synchronously, so the flag is stored before ChargeHelper is
                    // constructed; the helper instance is not kept, only its constructor runs.
                    edit.commit();
                    GeneralActivity.sHasBatteryFullMode = true;
                    new ChargeHelper(generalActivity, "ON");
                    if (generalActivity.startButton != null) {
                        generalActivity.startButton.setBackground(generalActivity.getResources().getDrawable(R.drawable.baseline_stop_white_24));
                    }
                } else {
                    // Without write-settings permission, asks the user through a question dialog
                    // whose cancel and confirm buttons use DialogClickListener modes 5 and 6; any
                    // exception while building or showing it is swallowed.
                    String string = generalActivity.getResources().getString(R.string.content_txt_42);
                    try {
                        if (!generalActivity.isFinishing()) {
                            Dialog dialog = new Dialog(generalActivity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.easy_question_dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView textView = (TextView) dialog.findViewById(R.id.txtContent);
                            Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                            Button confirmButton = (Button) dialog.findViewById(R.id.buttonConfirm);
                            textView.setText(string);
                            cancelButton.setOnClickListener(new DialogClickListener(generalActivity, dialog, 5));
                            confirmButton.setOnClickListener(new DialogClickListener(generalActivity, dialog, 6));
                            if (!generalActivity.isFinishing()) {
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) { return; }
                }
                return;
            case 1:
                // Stores the power-off toggle's current checked state with apply, which writes
                // asynchronously.
                boolean isChecked = generalActivity.powerOffToggle.isChecked();
                SharedPreferences.Editor edit = generalActivity.prefs.edit();
                edit.putBoolean("powOff", isChecked);
                edit.apply();
                return;
            case 2:
                try {
                    // The battery-optimization settings screen opens only from API 23, with
                    // request code 119 for the result. A launch failure shows the cont_24 toast,
                    // and older versions do nothing.
                    if (Build.VERSION.SDK_INT >= 23) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        generalActivity.startActivityForResult(intent, 119);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Toast.makeText(generalActivity, generalActivity.getResources().getString(R.string.cont_24), Toast.LENGTH_LONG).show();
                    return;
                }
            case 3:
                // Uses the checked radio button's position in the group. Index 1 opens song
                // selection, directly below API 23 and through the storage-permission check from
                // 23. Index 2 opens the ringtone picker. Any other index, including -1 when no
                // button is checked, does nothing.
                int indexOfChild = generalActivity.sleepRadioGroup.indexOfChild(generalActivity.sleepRadioGroup.findViewById(generalActivity.sleepRadioGroup.getCheckedRadioButtonId()));
                if (indexOfChild != 1) {
                    if (indexOfChild == 2) {
                        GeneralActivity.openRingtonePicker(generalActivity);
                        return;
                    }
                    return;
                } else if (Build.VERSION.SDK_INT < 23) {
                    generalActivity.openSongActivity();
                    return;
                } else {
                    generalActivity.checkStoragePermission();
                    return;
                }
            case 4:
                generalActivity.exitDialog.findViewById(R.id.review_text).setBackgroundResource(R.drawable.menu_list_selector);
                // Tries the store app's market URI first. NO_HISTORY keeps the store out of the
                // back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + generalActivity.getPackageName()));
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    generalActivity.startActivity(storeIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // With no store app, falls back to the web store page; if nothing can open
                    // that either, the cont_24 toast is shown.
                    try {
                        generalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + generalActivity.getPackageName())));
                        return;
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(generalActivity.getApplicationContext(), generalActivity.getResources().getString(R.string.cont_24), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            case 5:
                generalActivity.exitDialog.findViewById(R.id.fixnotWorking).setBackgroundResource(R.drawable.menu_list_selector);
                // Below API 26 the external help page is tried first in a viewing app. If no such
                // app exists, and always from API 26, help opens in WebviewActivity with ACTION
                // set to HELP.
                if (Build.VERSION.SDK_INT < 26) {
                    try {
                        generalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/187")));
                        return;
                    } catch (ActivityNotFoundException e) {
                    }
                }
                Intent helpIntent = new Intent(generalActivity, WebviewActivity.class);
                helpIntent.putExtra("ACTION", "HELP");
                generalActivity.startActivity(helpIntent);
                return;
            case 6:
                generalActivity.exitDialog.findViewById(R.id.feedbackTxt).setBackgroundResource(R.drawable.menu_list_selector);
                try {
                    // Builds a feedback mail. setType clears the mailto data set just before it,
                    // so the query lists every activity that accepts a plain-text ACTION_SEND;
                    // when the list is empty, nothing happens.
                    Intent mailIntent = new Intent(Intent.ACTION_SEND);
                    Uri mailtoUri = Uri.parse("mailto:");
                    mailIntent.setData(mailtoUri);
                    mailIntent.setType("text/plain");
                    List queryIntentActivities = generalActivity.getPackageManager().queryIntentActivities(mailIntent, 0);
                    if (!queryIntentActivities.isEmpty()) {
                        // The subject takes the form "[Maker | Model | OS:13]Battery charge sound
                        // reminder-EASY[v.2.1|en_US]", filled with the device, the version name
                        // and the default locale; the locale stays "en" if it cannot be read.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("[");
                        stringBuilder.append(Build.MANUFACTURER);
                        stringBuilder.append(" | ");
                        stringBuilder.append(Build.MODEL);
                        stringBuilder.append(" | OS:");
                        stringBuilder.append(Build.VERSION.RELEASE);
                        stringBuilder.append("]");
                        stringBuilder.append("Battery charge sound reminder-EASY[v.");
                        Context applicationContext = generalActivity.getApplicationContext();
                        try {
                            String versionName = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
                            stringBuilder.append(versionName);
                            stringBuilder.append("|");
                            String localeName = "en";
                            try {
                                if (Locale.getDefault() != null) {
                                    localeName = Locale.getDefault().toString();
                                }
                            } catch (Exception e) {
                            }
                            stringBuilder.append(localeName);
                            stringBuilder.append("]");
                            String subject = stringBuilder.toString();
                            List arrayList = new ArrayList();
                            Iterator it = queryIntentActivities.iterator();
                            while (it.hasNext()) {
                                ResolveInfo resolveInfo = (ResolveInfo) it.next();
                                String packageName = resolveInfo.activityInfo.packageName;
                                Intent gmailIntent = new Intent(Intent.ACTION_SEND);
                                gmailIntent.setType("text/plain");
                                Log.i("#######", "packageName :" + packageName);
                                // Only apps whose package name contains this prefix get a targeted
                                // intent carrying the recipient, the subject and an explicit
                                // component.
                                if (packageName.contains("com.google.android.gm")) {
                                    ComponentName componentName = new ComponentName(packageName, resolveInfo.activityInfo.name);
                                    gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                                    gmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    gmailIntent.setComponent(componentName);
                                    gmailIntent.setPackage(packageName);
                                    arrayList.add(gmailIntent);
                                }
                            }
                            // The first targeted intent seeds the chooser and the rest become its
                            // initial intents; if no app matched, no chooser opens.
                            if (!arrayList.isEmpty()) {
                                Intent createChooser = Intent.createChooser((Intent) arrayList.remove(0), generalActivity.getResources().getString(R.string.content_txt_96));
                                createChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) arrayList.toArray(new Parcelable[arrayList.size()]));
                                generalActivity.startActivity(createChooser);
                                return;
                            }
                            return;
                        } catch (PackageManager.NameNotFoundException e) {
                            // The enclosing catch also catches this RuntimeException, so missing
                            // package info ends the click silently.
                            throw new RuntimeException("Could not get package name: " + e);
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case 7:
                generalActivity.exitDialog.findViewById(R.id.versionTxt).setBackgroundResource(R.drawable.menu_list_selector);
                generalActivity.startActivity(new Intent(generalActivity, EasyVersionActivity.class));
                return;
            case 8:
                // Closes the exit dialog only when the clicked view is linearLayout3 and the
                // dialog is still showing on an activity that is not finishing.
                if (view.getId() == R.id.linearLayout3 && !generalActivity.isFinishing() && generalActivity.exitDialog != null && generalActivity.exitDialog.isShowing()) {
                    generalActivity.exitDialog.dismiss();
                    return;
                }
                return;
            case 9:
                if (view.getId() != R.id.linearLayout4) {
                    return;
                }
                // The exit dialog is dismissed before finish so its window is not left attached to
                // the finishing activity; the activity still finishes if the dialog was already
                // gone.
                if (!generalActivity.isFinishing() && generalActivity.exitDialog != null && generalActivity.exitDialog.isShowing()) {
                    generalActivity.exitDialog.dismiss();
                }
                generalActivity.finish();
                return;
            case 10:
                GeneralActivity.showAlbumDialog(generalActivity);
                return;
            case 11: {
                // Cases 11 and 12 run the same steps: stop all feedback, and from API 33 also
                // reset the notification preferences and stop the music animation.
                generalActivity.stopAllFeedback();
                if (Build.VERSION.SDK_INT >= 33) {
                    generalActivity.resetNotificationPrefs();
                    generalActivity.stopMusicAnimation();
                    return;
                }
                return;
            }
            case 12: {
                generalActivity.stopAllFeedback();
                if (Build.VERSION.SDK_INT >= 33) {
                    generalActivity.resetNotificationPrefs();
                    generalActivity.stopMusicAnimation();
                    return;
                }
                return;
            }
            case 13:
                GeneralActivity.showAlbumDialog(generalActivity);
                return;
            case 14:
                try {
                    if (!generalActivity.isFinishing()) {
                        // Shows a question dialog with the cont_25 text, whose cancel and confirm
                        // buttons use DialogClickListener modes 3 and 4. It is skipped while the
                        // activity is finishing, and any exception is swallowed.
                        Dialog dialog = new Dialog(generalActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.easy_question_dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ((TextView) dialog.findViewById(R.id.txtContent)).setText(generalActivity.getResources().getString(R.string.cont_25));
                        ((Button) dialog.findViewById(R.id.buttonCancel)).setOnClickListener(new DialogClickListener(generalActivity, dialog, 3));
                        ((Button) dialog.findViewById(R.id.buttonConfirm)).setOnClickListener(new DialogClickListener(generalActivity, dialog, 4));
                        dialog.show();
                        return;
                    }
                    return;
                } catch (Exception e) { return; }
            case 15: {
                if (!generalActivity.isFinishing()) {
                    // Builds a cancelable rating prompt whose positive button uses
                    // RateAppClickListener mode 0 and whose negative button uses mode 1.
                    AlertBuilder builder = new AlertBuilder(generalActivity);
                    AlertParams params = builder.params;
                    params.title = generalActivity.getResources().getString(R.string.tx_5);
                    params.message = generalActivity.getResources().getString(R.string.tx_1);
                    params.cancelable = true;
                    params.positiveButtonText = generalActivity.getResources().getString(R.string.btn_review_text);
                    params.positiveButtonListener = new RateAppClickListener(generalActivity, 0);
                    params.negativeButtonText = generalActivity.getResources().getString(R.string.btn_close_text);
                    params.negativeButtonListener = new RateAppClickListener(generalActivity, 1);
                    builder.create().show();
                    return;
                }
                return;
            }
            case 16: {
                // Dismisses the snackbar with argument 3 if one exists and calls stopAllAlerts. On
                // API 33 and later it also resets notification state, then shows the interstitial
                // ad only if one is loaded.
                if (generalActivity.snackbarHolder != null) {
                    generalActivity.snackbarHolder.dismiss(3);
                }
                generalActivity.stopAllAlerts();
                if (Build.VERSION.SDK_INT >= 33) {
                    generalActivity.resetNotificationPrefs();
                    generalActivity.stopMusicAnimation();
                }
                if (generalActivity.interstitialAd != null) {
                    generalActivity.interstitialAd.show(generalActivity);
                    return;
                }
                return;
            }
            case 17:
                // The result returns to the activity's onActivityResult under request code 1212.
                generalActivity.startActivityForResult(new Intent(generalActivity, ChargeHistoryActivity.class), 1212);
                return;
            case 18:
                Intent usageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                // resolveActivity is checked first because starting an intent that no app handles
                // would throw ActivityNotFoundException; when nothing resolves, the click does
                // nothing.
                if (generalActivity.getPackageManager().resolveActivity(usageIntent, 0) != null) {
                    generalActivity.startActivity(usageIntent);
                    return;
                }
                return;
            case 19:
                generalActivity.showGuideDialog(3000, generalActivity.getResources().getString(R.string.info_info_text), generalActivity.getResources().getString(R.string.cont_24));
                return;
            case 20:
                // Lowers the threshold by one with a floor of 0: 0 gives -1, which is clamped back
                // to 0. The value is then shown, saved as nbl, and nIsAlarm is cleared.
                generalActivity.vibrateBriefly();
                int progress = generalActivity.levelSeekBar.getProgress() - 1;
                if (progress < 0) {
                    progress = 0;
                }
                // setProgress notifies any change listener on the seek bar when the value actually
                // changes.
                generalActivity.levelSeekBar.setProgress(progress);
                generalActivity.levelText.setText(String.valueOf(progress) + "%");
                SharedPreferences.Editor levelEdit = generalActivity.prefs.edit();
                levelEdit.putInt("nbl", progress);
                levelEdit.apply();
                SharedPreferences.Editor alarmEdit = generalActivity.prefs.edit();
                alarmEdit.putBoolean("nIsAlarm", false);
                alarmEdit.apply();
                return;
            // Any action not listed above lands here. It raises the threshold by one, capped at
            // 100 (100 gives 101, which is clamped to 100), and stores it the same way.
            default:
                generalActivity.vibrateBriefly();
                progress = generalActivity.levelSeekBar.getProgress() + 1;
                if (progress > 100) {
                    progress = 100;
                }
                generalActivity.levelSeekBar.setProgress(progress);
                generalActivity.levelText.setText(String.valueOf(progress) + "%");
                levelEdit = generalActivity.prefs.edit();
                levelEdit.putInt("nbl", progress);
                levelEdit.apply();
                alarmEdit = generalActivity.prefs.edit();
                alarmEdit.putBoolean("nIsAlarm", false);
                alarmEdit.apply();
                return;
        }
    }
}
