package com.vallevik;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.calrario.calrario.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dialog that lists PickableModel items with a search field. vsContent shows a progress bar
 * (child 0) until a subclass switches to the list (child 1). selectedElementsList, the list the
 * subclass's adapter shows, holds the items of allElementsList whose value contains the search
 * text (ignoring case); it is refiltered in place on each change of the text.
 */
public abstract class AbstractPicker<T extends PickableModel> extends DialogFragment {

    public ViewSwitcher vsContent;
    public ListView listView;
    public BaseAdapter adapter;
    public List<T> allElementsList = new ArrayList<T>();
    public List<T> selectedElementsList = new ArrayList<T>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.abstract_picker, container, false);
        vsContent = (ViewSwitcher) view.findViewById(R.id.vsContent);
        listView = (ListView) view.findViewById(R.id.listView);
        EditText etSearch = (EditText) view.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        return view;
    }

    private void filter(String text) {
        String search = text.trim().toLowerCase(Locale.getDefault());
        selectedElementsList.clear();
        for (T element : allElementsList) {
            String value = element.getValue();
            if (value != null && value.toLowerCase(Locale.getDefault()).contains(search)) {
                selectedElementsList.add(element);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
