/*
 * Loads track entries from the tracklist.txt asset and keeps the playback state MainActivity
 * shares: current track number, track count and status. A read failure shows a toast and sets the
 * error flag, which the caller checks after construction.
 */
package com.talrotix.kanon_trial;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TrackList {
	private ArrayList<String> trackList;
	private int currentNum;
	private int max_track_num;
	private int status;
	private Context context;
	private boolean err_flg;
	/**
	 * Status values; INIT holds until MainActivity's first onStart loads a track, and BLEAK means
	 * paused.
	 */
	public final static int STATUS_STOP = 0;
	public final static int STATUS_PLAY = 1;
	public final static int STATUS_BLEAK = 2;
	public final static int STATUS_INIT = 3;

	public TrackList(Context _context) {
		this.context = _context;
		Log.d("kanon_trial", "TrackList コンストラクタ");
		err_flg = false;
		if (!initTracklistData()) {
			err_flg = true;
		}
		status = STATUS_INIT;
		// Track numbers are 1-based, running from 1 to getMaxNum().
		currentNum = 1;
	}

	public boolean getErrFlg() {
		return err_flg;
	}

	/**
	 *
	 * トラック数取得
	 *
	 */
	public int getMaxNum() {
		return max_track_num;
	}

	/**
	 *
	 * currentNum取得
	 *
	 */
	public int getCurrentNum() {
		return currentNum;
	}

	/**
	 *
	 * currentNum セット
	 *
	 */
	public void setCurrentNum(int _currentNum) {
		currentNum = _currentNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int _status) {
		status = _status;
	}

	/**
	 *
	 * currentNumを　String型で返す（zerofil_flgなら頭０付き2桁）
	 *
	 */
	public String getCurrentNumString(boolean zerofil_flg) {
		if (zerofil_flg) {
			// Pads to two digits, e.g. 3 becomes "03" and 12 stays "12".
			return String.format("%1$02d", currentNum);
		} else {
			return String.valueOf(currentNum);
		}
	}

	/**********************
	 * 楽曲リスト初期化
	 **********************/

	private boolean initTracklistData() {
		trackList = new ArrayList<String>();

		try {
			AssetManager assetManager = context.getResources().getAssets();
			InputStream is = assetManager.open("tracklist.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String str;
			// Each line, blank ones included, becomes one entry and so counts as one track.
			while ((str = br.readLine()) != null) {
				trackList.add(str);
			}
			br.close();
		} catch (Exception e) {

			Toast.makeText(context, "トラックリストファイルの読込に失敗しました", Toast.LENGTH_LONG).show();
			return false;
		}

		// The count is set only on success; an empty file gives 0.
		max_track_num = trackList.size();
		return true;
	}
}
