/*
 * Plays songs from a list: a background SongLoadTask fills the ListView, and a tap, the next
 * button or the previous-song listener picks an index that playSong loads into one shared
 * MediaPlayer. The index, the isPlaying flag and the paused position are public fields, so the
 * play button, the playback completion listener and the other callback objects, which all get this
 * activity, read and change the same state. Each successful playSong posts the shared runnable on
 * mHandler, and onDestroy and onsssClick remove it. A search hands the typed keyword to
 * SettingsTask with the same list and items, and a result with request code 777 stores a picked
 * ringtone URI in preferences.
 */
package smart.app.battery.mobile.charger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import util.TextHelper;

import app.battery.callbacks.DismissDialogTask;
import app.battery.callbacks.PlaybackCompletionListener;
import app.battery.callbacks.PreviousSongClickListener;
import app.battery.callbacks.SearchActionListener;
import app.battery.callbacks.SongPlayerTask;
import app.battery.callbacks.VolumeSeekBarListener;

import app.battery.charger.SettingsTask;
import app.battery.charger.SongLoadTask;

import tasks.ActivityTask;

import app.battery.model.Song;

public class SongActivity extends ListActivity {

	public Button prevBtn;
	public ListView list;
	public MediaPlayer mediaPlayer;
	public SeekBar seekBar;
	public TextView totalTimeView;
	public TextView songtext;
	public TextView singer;
	public Button playBtn;
	public EditText searchText;
	/**
	 * Position in milliseconds saved when btnPlayClicked pauses; resuming seeks back to it.
	 */
	public int playbackPosition = 0;

	/**
	 * Length of the current song as text from formatTime, refreshed by each successful playSong.
	 */
	public String totalTimeText = "";

	public static final int DEFAULT_INDEX = 0;
	/**
	 * -1 means no song has been chosen, and btnPlayClicked does nothing until a tap or playNext
	 * sets an index; playNext moves -1 to 0.
	 */
	public int currentIndex = -1;
	/**
	 * Raw list shared with SongLoadTask and SettingsTask, which both receive it together with the
	 * ListView.
	 */
	public final ArrayList items = new ArrayList();


	public Boolean isPlaying = false;
	/**
	 * Taken from the "parentview" extra; the value "SETTING" makes both close paths return
	 * RESULT_OK.
	 */
	public String parentView = "MAIN";
	public final Handler mHandler = new Handler();
	public AudioManager audiomanager = null;
	public InputMethodManager imm;
	public AdView adView;
	public FrameLayout adContainerView;
	/**
	 * A single instance, so the postDelayed in playSong and the removeCallbacks calls refer to the
	 * same runnable.
	 */
	public final SongPlayerTask runnable = new SongPlayerTask(this, 1);

	/**
	 * Stops at the last row instead of wrapping: with 5 songs, index 3 becomes 4, and index 4
	 * stays 4, so the last song replays. With no songs the index becomes -1 and nothing plays.
	 */
	public final void playNext() {
		if (list != null) {
			int songCnt = list.getCount();
			if (currentIndex >= songCnt - 1) {
				currentIndex = songCnt - 1;
			} else
				currentIndex++;

			if (songCnt > 0) {
				playSong(currentIndex);
				list.smoothScrollToPosition(currentIndex);
			}
		}
	}

	public final void playSong(int idx) {
		Song item;
		try {
			// A bad index or an item that is not a Song throws here and ends in the outer catch.
			item = (Song) this.list.getAdapter().getItem(idx);

			// The player can be null after onsssClick or a close path released it, so a new one is
			// made with the same completion listener.
			if (mediaPlayer == null) {
				mediaPlayer= new MediaPlayer();
				mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 5));
			}

			// reset returns a used player to the idle state, which setDataSource needs.
			mediaPlayer.reset();
			try{
				// Android 9+ reads the song through its media content URI
				if (Build.VERSION.SDK_INT >= 28) {
					mediaPlayer.setDataSource(this, Uri.parse("content://media"+item.uri.getPath()));
				} else {
					mediaPlayer.setDataSource(item.path);
				}
			}
			catch (Exception e){
				// If the first source fails, this retries with the content URI. A second failure
				// goes to the outer catch with the player reset.
				mediaPlayer.setDataSource(this, Uri.parse("content://media"+item.uri.getPath()));
			}

			// prepare is synchronous, so the call waits on the UI thread until the source is ready
			// to start.
			mediaPlayer.prepare();
			mediaPlayer.start();
			isPlaying = true;
			playBtn.setBackgroundResource(R.drawable.pause_btn_selector2);
			String songTitle = item.title;
			songtext.setText(songTitle);
			String singerName = item.artist;
			singer.setText(singerName);
			totalTimeText = formatTime(mediaPlayer.getDuration());
			// The seek bar range is the song length in milliseconds, the same unit as getDuration.
			seekBar.setMax(mediaPlayer.getDuration());
			// The runnable starts 800 ms after playback begins.
			mHandler.postDelayed(runnable, 800);

		} catch (Exception e) {
			e.printStackTrace();
			// The player was reset, so nothing plays any more.
			isPlaying = false;
			updatePlayButton();
		}

	}

	public final void updatePlayButton() {
		if (isPlaying) {
			playBtn.setBackgroundResource(R.drawable.pause_btn_selector2);
		} else {
			playBtn.setBackgroundResource(R.drawable.play_btn_selector2);
		}

	}

	/**
	 * Integer division already drops the remainder: 125000 ms gives 2 minutes, leaves 5000 ms,
	 * gives 5 seconds, and TextHelper.join gets "02", ":", "05". Values of 100 minutes or more
	 * keep all their digits.
	 */
	public static String formatTime(int millis) {
		int minutes = (int) Math.floor(millis / (60 * 1000));
		millis -= (minutes * 1000 * 60);
		int seconds = (int) Math.floor(millis / (1000));
		return TextHelper.join(
				(minutes < 10 ? "0" + minutes : "" + minutes),
				":",
				(seconds < 10 ? "0" + seconds : "" + seconds));
	}

	@Override
	public final void onBackPressed() {
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		// The constant is on the left because parentView is null when the launching intent had no
		// "parentview" extra. The result is set before finish, which hands it to the caller.
		if ("SETTING".equals(this.parentView)) {
			this.setResult(RESULT_OK);
		}
		finish();
	}

	public void onBtnSearch(View v) {
		String keyWord = this.searchText.getText().toString();
		new SettingsTask(this,this.list,this.items).execute(new String[]{keyWord});
	}

	public void onCloseBtnClicked(View view) {
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		if ("SETTING".equals(this.parentView)) {
			this.setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_activity_music);
		Intent intent = getIntent();
		if (intent != null) {
			this.parentView = intent.getStringExtra("parentview");
		}

		audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
		getWindow().setSoftInputMode(	WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (this.audiomanager != null) {
			int maxVol = this.audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currVol = this.audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		this.searchText = findViewById(R.id.searchText);

		this.playBtn = findViewById(R.id.button3);
		this.prevBtn=findViewById(R.id.prevSong);

		this.searchText.setOnEditorActionListener(new SearchActionListener(this, 1));

		list = this.getListView();
		this.seekBar = (SeekBar) findViewById(R.id.seekBar);
		// With no thumb the seek bar shows only progress.
		this.seekBar.setThumb(null);
		this.totalTimeView = (TextView) findViewById(R.id.totTime);
		this.songtext = (TextView) findViewById(R.id.playGok);
		this.singer = (TextView) findViewById(R.id.playSinger);

		try {
			this.seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this, 1));

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null)
			list.smoothScrollToPosition(DEFAULT_INDEX);

		prevBtn.setOnClickListener(new PreviousSongClickListener(this, 4));

		// ActivityTask with code 3 runs on its own thread, not the UI thread.
		new Thread(new ActivityTask(this, 3)).start();

		adContainerView = findViewById(R.id.ad_view_container);
		// post queues the task on the UI thread after the current work, once the container is
		// attached.
		adContainerView.post(new SongPlayerTask(this, 0));

		// Created here so the null check in btnPlayClicked passes before any song has played.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 5));

		final AsyncTask<Void, Void, List<Song>> task = new SongLoadTask(this,this.list,this.items);
		// The songs are read off the main thread, and the task fills the list when they are in.
		task.execute();
	}

	@Override
	public final void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		// Removed so the runnable does not run again after the player is released.
		mHandler.removeCallbacks(this.runnable);
		SongLoadTask.appContext = null;
		super.onDestroy();
	}

	/**
	 * Stops the posted runnable and drops the player; the next playSong builds a new one.
	 */
	public void onsssClick(View view) {
		mHandler.removeCallbacks(this.runnable);
		if(mediaPlayer!=null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void NextClicked(View view) {
		playNext();
	}

	public void btnPlayClicked(View view) {
		try {
			// Needs both a player and a chosen song; any exception in the toggle is ignored.
			if (mediaPlayer != null && this.currentIndex>=0) {
				if (isPlaying) {
					playbackPosition=mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(50);
					isPlaying = false;
				} else {
					// start comes before seekTo, which then moves playback back to the saved
					// position.
					mediaPlayer.start();
					mediaPlayer.seekTo(playbackPosition);
					isPlaying = true;
				}
				updatePlayButton();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the ringtone picker result with request code 777 and RESULT_OK is handled.
		if (resultCode == Activity.RESULT_OK && requestCode ==777) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if(uri != null) {
				String pathUri = uri.toString();
				// The URI string is saved under "ringToneUri" in the private "REC_PREF"
				// preferences, and "isRingTone" is set to true.
				SharedPreferences prefs = getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("ringToneUri", pathUri);
				editor.putBoolean("isRingTone", true);
				editor.apply();

				Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.easy_dialog_guide);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				TextView txtTitle = dialog.findViewById(R.id.txtTitle);
				TextView txtContent = dialog.findViewById(R.id.txt_content);

				txtTitle.setText(R.string.info_info_text);
				txtContent.setText(R.string.info_song_complete_text);

				dialog.show();
				// The Timer runs DismissDialogTask on its own thread 2000 ms after the dialog is
				// shown.
				new Timer().schedule(new DismissDialogTask(this, dialog, 1), 2000);
			}
		}
	}

	//종료버튼
	public void onBtn2Clicked(View view) {
		this.finish();
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position,long id) {
		// Set before playSong so playNext continues from the tapped row.
		this.currentIndex = position;
		// The tapped row fades in from 30 percent opacity over 4 seconds.
		Animation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(4000);
		v.startAnimation(anim);
		playSong(position);
	}

	@Override
	public final void onPause() {
		// The ad, when present, pauses and resumes with the activity.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

}
