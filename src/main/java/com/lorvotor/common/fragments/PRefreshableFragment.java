/*
 * Support fragment whose view is a ViewSwitcher around a layout the subclass picks. onCreateView
 * inflates the shared frame, loads the resource from setMainLayout into the main_content stub, and
 * passes only that inflated content to initMainViews.
 */
package com.lorvotor.common.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ViewSwitcher;

import com.plib.framework.R;

public abstract class PRefreshableFragment extends PBaseSupportFragment { 
	
	protected ViewSwitcher vsMain;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.refreshable_fragment, null);

		vsMain = (ViewSwitcher)v.findViewById(R.id.vsMain);

		ViewStub mainContent = (ViewStub)v.findViewById(R.id.main_content);
		mainContent.setLayoutResource(setMainLayout());
		View inflated = mainContent.inflate();
		initMainViews(inflated);
		
		return v;
	}

	protected abstract void initMainViews(View inflated);

	protected abstract int setMainLayout();
	
	/**
	 * vsMain is set only in onCreateView, so this and showProgressPage must run after the view
	 * exists.
	 */
	protected void showContent() {
		vsMain.setDisplayedChild(CONTENT_PAGE);
	}
	
	protected void showProgressPage() {
		vsMain.setDisplayedChild(PROGRESS_BAR);
	}
}
