package com.lorvotor.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

@SuppressWarnings({ "EmptyMethod", "unused" })
public class PAbstractAppActivity extends AppCompatActivity {

    public interface OnBackPressedListener {
		/**
		 * Handle the back press on the fragment level.
		 * @return - true if this fragment handles this Back press, other wise false. 
		 */
		public boolean doBack();
	}
    
	// Set in onCreate and cleared in onDestroy; volatile so other threads see the latest value.
	public volatile boolean	running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		running = true;
	}
	
	public boolean isActivityRunning() {
		// From API 17 the framework's isDestroyed() answers; older versions rely on the running
		// flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return !isDestroyed();
		else
			return running;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		running = false;
	}

}
