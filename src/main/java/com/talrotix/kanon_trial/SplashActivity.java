/*
 * Shows a title-less splash layout for four seconds, then opens MainActivity and finishes itself.
 */
package com.talrotix.kanon_trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashActivity extends Activity{
	private Handler hdl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		hdl = new Handler();
		hdl.postDelayed(new splashHandler(), 4000);
	}
	// Leaving the splash early (e.g. with Back) cancels the pending start of MainActivity.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hdl.removeCallbacksAndMessages(null);
	}
	class splashHandler implements Runnable {
		@Override
		public void run() {
			Intent inte = new Intent(getApplication(), MainActivity.class);
			startActivity(inte);
			// Finishing removes the splash from the back stack, so Back from MainActivity does not
			// return here.
			SplashActivity.this.finish();
		}
	}
}
