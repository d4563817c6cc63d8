// Stand-in for android-styled-dialogs' positive button listener (not served by any registry):
// written from this app's callers.
package com.avast.android.dialogs.iface;

public interface IPositiveButtonDialogListener {

    void onPositiveButtonClicked(int requestCode);
}
