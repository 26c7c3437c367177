/*
 * Plays the app's numbered mp3 assets one at a time, with play/pause and next buttons, an info
 * screen and a banner ad. TrackList holds the shared state: the 1-based track number, the track
 * count and a status of INIT, STOP, PLAY or BLEAK (paused). Handlers update TrackList first and
 * then call init() or the player. init() rebuilds the single MediaPlayer and starts it only if the
 * status is already PLAY. The activity's Runnable reposts itself every second and is removed on
 * pause, skip and end of list.
 */
package com.talrotix.kanon_trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class MainActivity extends Activity implements View.OnClickListener, Runnable, MediaPlayer.OnCompletionListener {

	/**
	 * Single player for the current track; null until init() first runs and again after onDestroy
	 * releases it.
	 */
	private MediaPlayer mp;
	private TrackList trackList;
	private Handler handler;

	//アクティビティ開始処理
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Add Ad View
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Set Click Listener
		ImageButton btn_info = this.findViewById(R.id.imgbtn_info);
		btn_info.setOnClickListener(this);
		ImageButton btn_play = findViewById(R.id.imgbtn_play);
		btn_play.setOnClickListener(this);
		ImageButton btn_next = findViewById(R.id.imgbtn_next);
		btn_next.setOnClickListener(this);

		// 楽曲データ初期化
		trackList = new TrackList(this);
		if (trackList.getErrFlg()) {
			finish();
		}

		// Created before onStart, whose PLAY branch and init() post the one-second tick to it.
		handler = new Handler();
	}

	// MediaPlayer初期化
	private void init() {

		AssetFileDescriptor afd;

		try {
			// Any previous player is stopped, reset and released before a fresh one is made, so
			// only one track's audio is held at a time.
			if (mp == null) {
				mp = new MediaPlayer();
			} else {
				mp.stop();
				mp.reset();
				mp.release();
				mp = new MediaPlayer();
			}

			// Asset name is the unpadded track number plus .mp3, e.g. track 3 opens "3.mp3", not
			// "03.mp3".
			afd = this.getAssets().openFd(trackList.getCurrentNumString(false) + ".mp3");
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// Prepared synchronously, so the player can start as soon as this returns.
			mp.prepare();

			mp.setOnCompletionListener(this);

			// The new track starts at once only when already playing; in STOP or BLEAK it stays
			// loaded and waits for the play button.
			if(trackList.getStatus() == TrackList.STATUS_PLAY) {
				Log.d("kanon_trial", "再生中なのですぐに再生開始");
				mp.start();
				handler.post(this);
			}
		} catch (IOException e) {
			// A missing or unreadable asset ends the activity rather than leaving a player without
			// a source.
			Toast.makeText(this, "mp3ファイルの読込に失敗しました", Toast.LENGTH_LONG).show();
			finish();
		}

	}

	// ボタンクリック
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_info:
				tapInfoBtn();
				break;
			case R.id.imgbtn_play:
				tapPlayBtn();
				break;
			case R.id.imgbtn_next:
				tapNextBtn();
				break;
		}
	}

	//アプリ説明ボタンをタップ
	private void tapInfoBtn() {
		Intent intent = new Intent(getApplication(), InfoActivity.class);
		startActivity(intent);
	}

	//再生ボタンをタップ
	private void tapPlayBtn() {
		// Without a prepared player there is nothing to start or pause.
		if (mp == null) {
			Log.d("kanon_trial", "mp is null");
			return;
		}

		Log.d("kanon_trial", "now status " + trackList.getStatus());
		// Status cycles STOP to PLAY, PLAY to BLEAK and BLEAK back to PLAY; the button shows the
		// stop image while playing and the play image otherwise.
		if (trackList.getStatus() == TrackList.STATUS_STOP) {
			trackList.setStatus(TrackList.STATUS_PLAY);
			Log.d("kanon_trial", "mp play start");
			mp.start();
			handler = new Handler();
			handler.post(this);

			ImageButton play_btn = findViewById(R.id.imgbtn_play);
			play_btn.setImageResource(R.drawable.btn_stop);

		} else if (trackList.getStatus() == TrackList.STATUS_PLAY) {
			trackList.setStatus(TrackList.STATUS_BLEAK);
			Log.d("kanon_trial", "mp break");

			mp.pause();

			ImageButton play_btn = findViewById(R.id.imgbtn_play);
			play_btn.setImageResource(R.drawable.btn_play);
		} else if (trackList.getStatus() == TrackList.STATUS_BLEAK) {
			trackList.setStatus(TrackList.STATUS_PLAY);

			mp.start();
			handler = new Handler();
			handler.post(this);

			ImageButton play_btn = findViewById(R.id.imgbtn_play);
			play_btn.setImageResource(R.drawable.btn_stop);
		}
	}

	//次へボタンをタップ
	private void tapNextBtn() {
		Log.d("kanon_trial", "tapNextBtn");

		// Wraps to track 1 after the last, e.g. with 5 tracks 5 goes to 1 and 3 goes to 4.
		if (trackList.getCurrentNum() == trackList.getMaxNum()) {
			Log.d("kanon_trial", "終端トラックなのでトラック1を設定する");
			trackList.setCurrentNum(1);
		} else {
			trackList.setCurrentNum(trackList.getCurrentNum()+1);
		}
		// The pending tick is removed first because init() posts a new one when playing, which
		// would otherwise leave two chains running.
		handler.removeCallbacks(this);
		init();
	}


	// アクティビティ復帰
	@Override
	protected void onStart() {
		super.onStart();
		// init() runs while the status is still INIT, so the first track loads without starting;
		// only then is it set to STOP. Coming back while PLAY restarts the tick that onPause
		// removed.
		if (trackList.getStatus() == TrackList.STATUS_INIT) {
			init();
			trackList.setStatus(TrackList.STATUS_STOP);
		} else if (trackList.getStatus() == TrackList.STATUS_PLAY) {
			handler.post(this);
		}
	}

	// アクティビティー一時停止
	@Override
	protected void onPause() {
		Log.d("kanon_trial", "onPause");
		super.onPause();
		// Only the tick is stopped here; the player itself keeps playing.
		if (handler != null) {
			handler.removeCallbacks(this);
		}
	}

	// アクティビティー停止
	@Override
	protected void onStop() {
		Log.d("kanon_trial", "onStop");
		super.onStop();
	}
	// アクティビティー破棄
	@Override
	protected void onDestroy() {
		Log.d("kanon_trial", "onDestroy");
		super.onDestroy();
		// mpがあれば消す
		if(mp != null) {
			Log.d("kanon_trial", "mp release");
			if(mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}
	}

	// タイマー動作
	public void run() {
		// Reschedules itself every 1000 ms, so the chain runs until removeCallbacks is called.
		handler.postDelayed(this, 1000);
	}

	// バックキーSoftwareでダイアログ
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("kanon_trial", "ontap KEYCODE_BACK");
			// 終了
			if (trackList.getStatus() != TrackList.STATUS_PLAY) {
				// When nothing is playing, Back simply finishes, and onDestroy then releases the
				// player.
				finish();
				return true;
			} else {
				Log.d("ssplayer", "ダイアログ表示");
				// While playing, the user chooses between quitting and keeping the audio going in
				// the background.
				AlertDialog.Builder dl = new AlertDialog.Builder(this);
				dl.setTitle("選択してください");
				dl.setMessage("音声が再生中です、バックグラウンドで再生し続けますか？");
				dl.setPositiveButton("終了する", new BackKeyDialogClick());
				dl.setNegativeButton("再生を続ける", new BackKeyDialogClick());
				dl.show();
				// ダイアログの選択を待つため既定のバック処理はしない
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// ダイアログクリック
	class BackKeyDialogClick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Positive finishes the activity, so onDestroy stops the audio; negative only sends
			// the task to the back, leaving the player and its state running.
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					MainActivity.this.finish();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					MainActivity.this.moveTaskToBack(true);
					break;
			}
		}
	}
		// 再生終了
	@Override
	public void onCompletion(MediaPlayer mp) {
		// 次へ
		Log.d("kanon_trial", "mp onCompletion");
		// Advances only while tracks remain. After the last track, playback ends instead of
		// wrapping to 1: the state returns to STOP, the tick stops and the play icon shows.
		if (trackList.getCurrentNum() != trackList.getMaxNum()) {
			// Status is still PLAY here, so init() inside tapNextBtn starts the next track
			// straight away.
			tapNextBtn();
		} else {
			trackList.setStatus(TrackList.STATUS_STOP);
			handler.removeCallbacks(this);

			ImageButton play_btn = findViewById(R.id.imgbtn_play);
			play_btn.setImageResource(R.drawable.btn_play);
		}
	}
}
