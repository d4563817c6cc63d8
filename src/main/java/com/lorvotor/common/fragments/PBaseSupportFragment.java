/*
 * Abstract base for support-library fragments that can follow network connectivity on request.
 * Once startListeningForNetworkChanges registers the per-instance receiver, each
 * CONNECTIVITY_ACTION broadcast sets mState and then calls onNetworkConnected or
 * onNetworkDisconnected for subclasses. stopListeningForNetworkChanges unregisters from the saved
 * context. Nothing in the lifecycle overrides stops listening, so the caller must do it.
 */
package com.lorvotor.common.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.lorvotor.framework.lorvotor_http.State;

public abstract class PBaseSupportFragment extends Fragment {

	protected static final boolean LISTEN_FOR_NETWORK_CONNECTION = false;
	protected ConnectivityBroadcastReceiver mReceiver = new ConnectivityBroadcastReceiver();
	protected BroadcastReceiver refreshBroadcastReceiver;
	protected boolean mListening = false;
	protected State mState = State.UNKNOWN;
	protected Context cxt;
	/**
	 * Child indexes for a page switcher; PRefreshableFragment passes PROGRESS_BAR and CONTENT_PAGE
	 * to ViewSwitcher.setDisplayedChild.
	 */
	public static final int PROGRESS_BAR = 0;
	public static final int CONTENT_PAGE = 1;
	public static final int ERROR_PAGE = 2;

	public PBaseSupportFragment() {
		mState = State.UNKNOWN;

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && mListening) {

				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

				if (noConnectivity) {
					mState = State.NOT_CONNECTED;
					onNetworkDisconnected();
				} else {
					mState = State.CONNECTED;
					onNetworkConnected();
				}

			}
		}
	}

	protected void onNetworkDisconnected() {
	}

	protected void onNetworkConnected() {
	}

    /**
     * You need to call this method to listen for the network changes.
     */
    public synchronized void startListeningForNetworkChanges(Context context) {

		// Guarded by mListening, so calling this again while already listening neither
		// re-registers nor replaces the saved context.
		if (!mListening) {
			this.cxt = context;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			context.registerReceiver(mReceiver, filter);
			mListening = true;
		}
	}

	public synchronized void stopListeningForNetworkChanges() {
		// Without this check, unregistering a receiver that was never registered would make
		// Android throw IllegalArgumentException.
		if (mListening) {
			if (cxt != null) {
				cxt.unregisterReceiver(mReceiver);
			} else {
				getActivity().unregisterReceiver(mReceiver);
			}
			mListening = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
