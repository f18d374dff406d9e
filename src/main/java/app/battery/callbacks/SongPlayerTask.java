/*
 * A Runnable that the activity posts to do one of two jobs, chosen by mode. Mode 0 builds an
 * anchored adaptive banner ad in the activity's ad container and loads it. Any other mode
 * refreshes the playback position shown for the activity's MediaPlayer, then reposts itself while
 * that player exists.
 */
package app.battery.callbacks;

import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import smart.app.battery.mobile.charger.R;
import smart.app.battery.mobile.charger.SongActivity;

public final class SongPlayerTask implements Runnable {

    public final int mode;
    public final SongActivity activity;

    public SongPlayerTask(SongActivity activity,int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = mode;
        SongActivity sa = activity;
        switch (i) {
            case 0:
                sa.adView = new AdView(sa.getApplicationContext());
                sa.adView.setAdUnitId(sa.getString(R.string.banner_ad_unit_id));
                sa.adContainerView.removeAllViews();
                sa.adContainerView.addView(sa.adView);
                Display display = sa.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float density = outMetrics.density;

                // The container width is 0 before layout, so the screen width stands in. The pixel
                // width is then converted to dp; for example, 1080 px at density 2.75 gives 392.
                float adWidthPixels = sa.adContainerView.getWidth();
                if (adWidthPixels == 0) {
                    adWidthPixels = outMetrics.widthPixels;
                }

                int adWidth = (int) (adWidthPixels / density);

                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(sa, adWidth);
                sa.adView.setAdSize(adSize);
                AdRequest request = new AdRequest.Builder().build();
                sa.adView.loadAd(request);
                break;
            default:
                // The loop only stops when mediaPlayer is null. While paused, it keeps reposting
                // without changing the display.
                MediaPlayer mPlayer = sa.mediaPlayer;
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        // One millisecond position feeds playbackPosition, the seek bar and the
                        // label, which shows the formatted time, a slash and totalTimeText.
                        int currentPosition = sa.mediaPlayer.getCurrentPosition();
                        sa.playbackPosition = currentPosition;

                        sa.seekBar.setProgress(currentPosition);

                        String currentPositionString = SongActivity.formatTime(sa.playbackPosition);
                        String textVal = currentPositionString + " / " + sa.totalTimeText;
                        sa.totalTimeView.setText(textVal);
                    }
                    // تكرار المهمة بعد ثانية واحدة
                    sa.mHandler.postDelayed(this, 1000);
                }
        }
    }
}
