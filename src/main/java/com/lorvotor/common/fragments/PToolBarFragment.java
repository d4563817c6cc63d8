/*
 * Support fragment that builds its view from a shared toolbar frame, filling the collapsing and
 * content stubs with layouts the subclass names, then lets the subclass bind views on the whole
 * root.
 */
package com.lorvotor.common.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.plib.framework.R;

public abstract class PToolBarFragment extends PBaseSupportFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.toolbar_fragment, null);

        ViewStub vsCollapsingView =  (ViewStub) v.findViewById(R.id.collapsing_view);
        // An id of 0 leaves the stub uninflated so a subclass can omit that section; the getter is
        // called twice, so it must return the same id each time.
        if( getCollapsingViewResourceId() != 0 ) {
            vsCollapsingView.setLayoutResource(getCollapsingViewResourceId());
            vsCollapsingView.inflate();
        }

        ViewStub vsContentView =  (ViewStub) v.findViewById(R.id.content);
        if( getContentViewResourceId() != 0 ) {
            vsContentView.setLayoutResource(getContentViewResourceId());
            vsContentView.inflate();
        }

        initViews(v);

        return v;
    }

    protected abstract void initViews(View v) ;

    public abstract int getCollapsingViewResourceId();

    public abstract int getContentViewResourceId();
}
