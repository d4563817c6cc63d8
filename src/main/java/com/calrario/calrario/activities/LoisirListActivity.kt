/*
 * Shows Loisir entries in a ListView, first from the local database cache sorted by likes, then
 * from LoisirsPresenter, which answers through the LoisirListListener callbacks. onResume
 * registers this activity as the presenter's listener before calling refresh. A null or empty
 * result wipes the cache and the adapter and shows the no-data alert. Changing country clears the
 * adapter and reloads.
 */
package com.calrario.calrario.activities

import android.content.Intent
import android.widget.ListView
import android.widget.Toast
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.adapters.LoisirItemAdapter
import com.calrario.calrario.models.Country
import com.calrario.calrario.models.Loisir
import com.calrario.calrario.models.LoisirDao
import com.calrario.calrario.presenters.LoisirListListener
import com.calrario.calrario.presenters.LoisirsPresenter
import com.lorvotor.framework.lorvotor_http.Connectivity
import com.lorvotor.framework.utiles.PLog
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onItemClick

class LoisirListActivity : AbstractCalrarioListActivity(), LoisirListListener, IPositiveButtonDialogListener {

    /**
     * Null until the first non-empty list arrives; every other use goes through ?. so it does
     * nothing before then.
     */
    protected var loisirsAdapter: LoisirItemAdapter? = null

    protected val lsLoisirs: ListView by lazy { findViewById(R.id.lsItems) as ListView }

    /**
     * Every positive button opens CalrarioNewItemActivity, whatever the requestCode.
     */
    override fun onPositiveButtonClicked(requestCode: Int) {
        PLog.d(TAG, "onPositiveButtonClicked called")
        startActivity(intentFor<CalrarioNewItemActivity>())
    }

    override fun onLoisirListLoaded(loisirs: List<Loisir>?) {
        if (loisirs != null && !loisirs.isEmpty()) {
            refreshWithList(loisirs)
        } else {
            // The cached rows are deleted too, so the next refresh finds the cache empty and asks
            // the presenter.
            CalrarioApplication.daoSession.loisirDao.deleteAll()
            loisirsAdapter?.clear()
            loisirsAdapter?.notifyDataSetChanged()
            showNoDataAlert()
        }
    }

    override fun onFailedToLoadLoisirList() {
        Toast.makeText(this, R.string.error_load_list, Toast.LENGTH_SHORT).show()
    }

    private fun refreshWithList(loisirs: List<Loisir>) {
        if (loisirsAdapter == null) {
            loisirsAdapter = LoisirItemAdapter(this, loisirs)
            lsLoisirs.adapter = loisirsAdapter
            // The click listener is attached only once, together with the adapter, and reads
            // position i from the current adapter, so clicks still match the rows after a reload.
            lsLoisirs.onItemClick { adapterView, view, i, l ->
                val loisirId = loisirsAdapter!!.getItem(i).id
                val intent = intentFor<LoisirDetailActivity>("id" to loisirId)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }

        } else {
            // Later lists go to the existing adapter's reload instead of a new adapter.
            loisirsAdapter!!.reload(loisirs)
            for (loisir in loisirs) {
                PLog.d(TAG, "education name is " + loisir.nom)
            }
        }
    }

    override fun onCountrySelect(country: Country) {
        super.onCountrySelect(country)
        loisirsAdapter?.clear()
        loisirsAdapter?.notifyDataSetChanged()
        LoisirsPresenter.getInstance().loadLoisirList()
    }

    override fun onResume() {
        super.onResume()
        // Set before refresh so that the load it starts reports back to this instance.
        LoisirsPresenter.getInstance().loisirListListener = this
        // This runs on every resume, including the return from CalrarioNewItemActivity.
        refresh()
        PLog.d(TAG, "onResume()")
    }

    fun refresh() {
        // Sorted by Nb_like descending, so the most-liked entries come first.
        val cachedLoisirs = CalrarioApplication.daoSession.loisirDao.queryBuilder().orderDesc(LoisirDao.Properties.Nb_like).list()
        if (!cachedLoisirs.isEmpty()) {
            // Show the cached list right away, then update it from the network when possible
            refreshWithList(cachedLoisirs)
            if (Connectivity.isConnected(this)) {
                LoisirsPresenter.getInstance().loadLoisirList()
            }
        } else {
            // With no cache, the load starts even when offline, and a failure ends in the error
            // toast.
            LoisirsPresenter.getInstance().loadLoisirList()
        }
    }
}
