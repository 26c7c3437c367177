package com.talrotix.kanon_trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		Handler hdl = new Handler();
		// Shows the splash for 4000 ms. MainActivity is then opened and the splash is finished, so
		// Back does not return to it.
		hdl.postDelayed(new splashHandler(), 4000);
	}
	class splashHandler implements Runnable {
		@Override
		public void run() {
			Intent inte = new Intent(getApplication(), MainActivity.class);
			startActivity(inte);
			SplashActivity.this.finish();
		}
	}
}
