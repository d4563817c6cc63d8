package com.lorvotor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every PAGE_DELAY_MS, back to the first after the last,
 * between resetTimer() and clearTimer().
 */
public class ViewPagerWithTimer extends ViewPager {

	private static final long PAGE_DELAY_MS = 5000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			handler.postDelayed(this, PAGE_DELAY_MS);
		}
	};

	public ViewPagerWithTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Stops the paging. */
	public void clearTimer() {
		handler.removeCallbacks(nextPage);
	}

	/** (Re)starts the paging: the next page comes PAGE_DELAY_MS from now. */
	public void resetTimer() {
		handler.removeCallbacks(nextPage);
		handler.postDelayed(nextPage, PAGE_DELAY_MS);
	}
}
