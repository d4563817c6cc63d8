/*
 * Abstract base for list screens that uses the content_main layout and the menu_add menu. Both the
 * add menu action and the positive button of the no-data alert open CalrarioNewItemActivity.
 * Subclasses call showNoDataAlert when there is nothing to show. The activity implements
 * IPositiveButtonDialogListener, so the alert's positive button arrives in
 * onPositiveButtonClicked.
 */
package com.calrario.calrario.activities

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import com.avast.android.dialogs.fragment.SimpleDialogFragment
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener
import com.calrario.calrario.R
import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.utiles.PLog

abstract class AbstractCalrarioListActivity : CalrarioBaseMenuActivity(), IPositiveButtonDialogListener {
    override fun getMainLayoutID(): Int {
        return R.layout.content_main
    }


    companion object {
        const val TAG = "ListActivity"
        const val PROGRESS_BAR = 0
        const val LIST_CONTENT = 1

    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails only where the result is
     * used as T, not here.
     */
    fun <T : View> Activity.findView(id: Int): T {
        return findViewById<View>(id) as T
    }

    override fun getMenuLayoutId(): Int {
        return R.menu.menu_add
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_add) {
            PLog.d(TAG, "clicked on the add button")
            // CLEAR_TOP reuses an existing CalrarioNewItemActivity in the task, closing the screens
            // above it, instead of stacking another copy.
            startActivity(Intent(this, CalrarioNewItemActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            return true
        }

        // Any item other than the add action is passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * "Ajouter" of the no-data alert opens the new-place form.
     */
    override fun onPositiveButtonClicked(requestCode: Int) {
        // requestCode is not checked, so any positive button sent to this listener opens the form.
        // Unlike the menu path, it does not add CLEAR_TOP.
        startActivity(Intent(this, CalrarioNewItemActivity::class.java))
    }

    protected fun showNoDataAlert() {
        // Showing a dialog fragment after the activity is destroyed would fail in the fragment
        // manager, so the alert is skipped then.
        if (!isDestroyed) {
            val dialog = SimpleDialogFragment.createBuilder(this, supportFragmentManager)
                    .setTitle(R.string.oups)
                    .setMessage(R.string.no_data_new_etablissement)
                    .setNegativeButtonText(R.string.str_ok).setRequestCode(Constants.REQUEST_CODE_NO_ETABLISSEMENT)
                    .setPositiveButtonText(R.string.str_add)
            dialog.show()
        }
    }
}
