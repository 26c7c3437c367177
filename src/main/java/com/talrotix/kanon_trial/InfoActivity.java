/*
 * Shows the app's explanation screen by inflating the info layout on creation.
 */
package com.talrotix.kanon_trial;

import android.app.Activity;
import android.os.Bundle;

// アプリ説明画面
public class InfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
