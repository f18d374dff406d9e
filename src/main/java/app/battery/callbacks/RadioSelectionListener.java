/*
 * Listener for the alarm sound radio group that stores the chosen source and refreshes the sound
 * name, album image and song button in the activity. The first button clears the isRingTone flag
 * and the asp, asn and aiu strings. The second asks for storage access on API 23 and up before
 * storing anything. The third opens the ringtone picker.
 */
package app.battery.callbacks;

import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import smart.app.battery.mobile.charger.GeneralActivity;
import smart.app.battery.mobile.charger.R;

public final class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener {

    public final GeneralActivity activity;

    public RadioSelectionListener(GeneralActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton radioButton = radioGroup.findViewById(checkedId);
        // The index is the button's position among the group's children, so the stored option
        // follows layout order; for example, the first child gives 0.
        int index = radioGroup.indexOfChild(radioButton);

        GeneralActivity ctx = activity;
        switch (checkedId) {
            case R.id.radio_1:
                ctx.setSoundOption(index);
                SharedPreferences.Editor editor = ctx.prefs.edit();
                editor.putBoolean("isRingTone", false);
                editor.putString("asp", "");
                editor.putString("asn", "");
                editor.putString("aiu", "");
                editor.apply();
                ctx.soundNameText.setText(ctx.getSoundName());
                ctx.loadMainAlbumImage();
                ctx.updateSongButton();
                break;

            case R.id.radio_2:
                if (Build.VERSION.SDK_INT < 23) {
                    // Below API 23 storage needs no runtime grant, so the option is stored
                    // directly as a fixed 1 rather than the index.
                    ctx.setSoundOption(1);
                    ctx.loadMainAlbumImage();
                    ctx.updateSongButton();
                } else {
                    ctx.checkStoragePermission();
                }
                break;

            case R.id.radio_3:
                ctx.setSoundOption(index);
                ctx.updateSongButton();
                ctx.loadMainAlbumImage();
                GeneralActivity.openRingtonePicker(ctx);
                break;
        }
    }
}
