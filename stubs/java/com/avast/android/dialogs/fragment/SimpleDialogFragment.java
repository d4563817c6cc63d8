// Stand-in for android-styled-dialogs' SimpleDialogFragment (not served by any registry): written
// from this app's callers. A support DialogFragment showing an AlertDialog built from its
// arguments, so it survives being re-created.
package com.avast.android.dialogs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;

public class SimpleDialogFragment extends DialogFragment {

    public static final String TAG = "simple_dialog";

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";
    private static final String ARG_REQUEST_CODE = "request_code";

    public SimpleDialogFragment() {
    }

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final int requestCode = args.getInt(ARG_REQUEST_CODE, -1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getCharSequence(ARG_TITLE));
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        CharSequence positive = args.getCharSequence(ARG_POSITIVE);
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the hosting activity is told here; the library also notifies a listener
                    // set as target fragment.
                    if (getActivity() instanceof IPositiveButtonDialogListener) {
                        ((IPositiveButtonDialogListener) getActivity()).onPositiveButtonClicked(requestCode);
                    }
                }
            });
        }
        CharSequence negative = args.getCharSequence(ARG_NEGATIVE);
        if (negative != null) {
            // The negative button only closes the dialog here; the library also calls any
            // negative-button listener of the activity or target fragment.
            builder.setNegativeButton(negative, null);
        }
        return builder.create();
    }

    public static class SimpleDialogBuilder {

        private final Context context;
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(int titleResourceId) {
            args.putCharSequence(ARG_TITLE, context.getText(titleResourceId));
            return this;
        }

        public SimpleDialogBuilder setMessage(int messageResourceId) {
            args.putCharSequence(ARG_MESSAGE, context.getText(messageResourceId));
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            args.putCharSequence(ARG_POSITIVE, context.getText(textResourceId));
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            args.putCharSequence(ARG_NEGATIVE, context.getText(textResourceId));
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        /** Adds the dialog under TAG; allows state loss, as list results may come after onStop. */
        public SimpleDialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(new Bundle(args));
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            return fragment;
        }
    }
}
