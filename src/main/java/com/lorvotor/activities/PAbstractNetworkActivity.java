package com.lorvotor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lorvotor.framework.lorvotor_http.Connectivity;
import com.lorvotor.framework.lorvotor_http.State;

/**
 * Activity told of connectivity changes between startListeningForNetworkChanges and
 * stopListeningForNetworkChanges. Subclasses react by overriding onNetworkConnected and
 * onNetworkDisconnected, which run when listening starts and on each change of state.
 */
public class PAbstractNetworkActivity extends PAbstractAppActivity {

	protected boolean mListening = false;
	protected State mState = State.UNKNOWN;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && mListening) {
				updateState();
			}
		}
	};

	protected void onNetworkDisconnected() {
	}

	protected void onNetworkConnected() {
	}

	public synchronized void startListeningForNetworkChanges() {
		if (!mListening) {
			mListening = true;
			registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			updateState();
		}
	}

	public synchronized void stopListeningForNetworkChanges() {
		if (mListening) {
			unregisterReceiver(mReceiver);
			mListening = false;
			// The next start reports the state again.
			mState = State.UNKNOWN;
		}
	}

	private void updateState() {
		State state = Connectivity.isConnected(this) ? State.CONNECTED : State.NOT_CONNECTED;
		if (state != mState) {
			mState = state;
			if (state == State.CONNECTED) {
				onNetworkConnected();
			} else {
				onNetworkDisconnected();
			}
		}
	}
}
