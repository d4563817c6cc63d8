/*
 * Lists commerces in two stages: rows already in the local database are shown first, ordered by
 * descending like count, and then CommercesPresenter reloads the list and reports back through
 * onCommerceListLoaded or onFailedToLoadCommerceList. onResume registers this activity as the
 * presenter's listener before refreshing, so those results reach it. The adapter is created for
 * the first non-empty list and reloaded for later ones. Tapping a row opens the detail screen for
 * that commerce, and a null or empty result shows a dialog whose add button opens the new-item
 * screen.
 */
package com.calrario.calrario.activities

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.Toast

import com.avast.android.dialogs.fragment.SimpleDialogFragment
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.adapters.CommerceItemAdapter
import com.calrario.calrario.models.Commerce
import com.calrario.calrario.models.Country
import com.calrario.calrario.models.CommerceDao
import com.calrario.calrario.presenters.CommerceListListener
import com.calrario.calrario.presenters.CommercesPresenter
import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.lorvotor_http.Connectivity
import com.lorvotor.framework.utiles.PLog

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.startActivity

class CommerceListActivity : AbstractCalrarioListActivity(), CommerceListListener, IPositiveButtonDialogListener {

    // Cette méthode est appelée quand on ressoit les commerces
    override fun onCommerceListLoaded(list: List<Commerce>?) {
        // A null list and an empty list both end in popMenu, so refreshWithList only ever receives
        // at least one item.
        list?.apply {
            if (this.isNotEmpty()) {
                refreshWithList(this)
            } else {
                popMenu()
            }
        } ?: popMenu()

    }

    private fun popMenu() {
        SimpleDialogFragment.createBuilder(this, supportFragmentManager).setTitle(R.string.oups).setMessage(R.string.no_data_new_etablissement).setNegativeButtonText(R.string.str_ok)
                .setRequestCode(Constants.REQUEST_CODE_NO_ETABLISSEMENT)
                .setPositiveButtonText(R.string.str_add)
                .show()
    }

    override fun onFailedToLoadCommerceList() {
        Toast.makeText(this, R.string.error_load_list, Toast.LENGTH_SHORT).show()
    }

    //Cette méthode met à jour la liste d'afficahge
    private fun refreshWithList(list: List<Commerce>) {
        //Si l'adaptateur n'est pas encore créé on le créé
        if (commerceAdapter == null) {
            // Only the first list creates the adapter and attaches the click listener, so the
            // listener is attached only once.
            commerceAdapter = CommerceItemAdapter(this, list)
            lsCommerces.adapter = commerceAdapter
            //Génétion du clic sur l'élément correspondant à la liste
            lsCommerces.onItemClick { adapterView, view, i, l ->
                val commerceId = commerceAdapter!!.getItem(i).id
                val commerceIntent = intentFor<CommerceDetailActivity>("id" to commerceId)
                // SINGLE_TOP reuses a detail activity already at the top of the stack instead of
                // starting a second one.
                commerceIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(commerceIntent)
            }
        } else {
            commerceAdapter!!.reload(list)
            list.forEach {
                PLog.d(TAG, "education name is " + it.nom)
            }
        }
    }

    /**
     * The request code is not checked, so a positive click from any dialog reporting to this
     * activity opens the new-item screen.
     */
    override fun onPositiveButtonClicked(requestCode: Int) {
        PLog.d(TAG, "onPositiveButtonClicked called")
        startActivity<CalrarioNewItemActivity>()
    }

    // Adaptateur pour les commerces
    protected var commerceAdapter: CommerceItemAdapter? = null
    /**
     * Lazy lookup waits for first use, when the layout holding lsItems has been set.
     */
    protected val lsCommerces: ListView by lazy { findViewById<View>(R.id.lsItems) as ListView }

    override fun onCountrySelect(country: Country) {
        super.onCountrySelect(country)
        // Emptying the adapter removes the previous country's commerces from view while the new
        // list loads.
        commerceAdapter?.clear()
        commerceAdapter?.notifyDataSetChanged()
        CommercesPresenter.instance.loadCommerceList()
    }

    override fun onResume() {
        super.onResume()
        // Set before refresh so the result of loadCommerceList is delivered to this activity.
        CommercesPresenter.instance.commerceListListener = this
        refresh()
        PLog.d(TAG, "onResume()")
    }

    public fun refresh() {
        // Retrieving from the database
        val list = CalrarioApplication.daoSession.commerceDao.queryBuilder().orderDesc(CommerceDao.Properties.Nb_like).list()
        // When rows are cached, they are shown at once and a reload is requested only when
        // connected. With no rows, a reload is always requested.
        if (list.isNotEmpty()) {
            refreshWithList(list)
            if (Connectivity.isConnected(this))
                CommercesPresenter.instance.loadCommerceList()
        } else {
            CommercesPresenter.instance.loadCommerceList()
        }
    }

}
