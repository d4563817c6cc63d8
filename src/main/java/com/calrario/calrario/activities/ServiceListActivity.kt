/*
 * Shows services in a list, taking them first from the local database ordered by like count and
 * otherwise from the shared presenter, whose results come back through onServiceListLoaded.
 * onCreate builds the presenter if needed and requests a list, and onResume makes this instance
 * the listener before refresh reads the database. Each non-empty list goes through
 * refreshWithList, which builds the adapter on first use and reloads it after that. Choosing a
 * country clears the rows and requests the list again, and tapping a row opens
 * ServiceDetailActivity for that service.
 */
package com.calrario.calrario.activities

import android.os.Bundle
import android.widget.ListView
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.adapters.ServiceAdapter
import com.calrario.calrario.models.Country
import com.calrario.calrario.models.Servie
import com.calrario.calrario.models.ServieDao
import com.calrario.calrario.presenters.ServiceListListener
import com.calrario.calrario.presenters.ServiceListPresenter
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.singleTop

class ServiceListActivity : AbstractCalrarioListActivity(), ServiceListListener {
    /**
     * Stays null until the first non-empty list reaches refreshWithList, which is why every use
     * checks for null first.
     */
    private var adapter: ServiceAdapter? = null
    private var lsServices : ListView? = null
    companion object {
        // Shared across activity instances so the service list is loaded through a single presenter
        private var serviceListPresenter: ServiceListPresenter? = null
    }
    override fun onCountrySelect(country: Country) {
        super.onCountrySelect(country)
        // The null checks cover a country chosen before any list was shown.
        if(adapter!=null)
            adapter!!.clear()
        if(adapter!=null)
            adapter!!.notifyDataSetChanged()
        // The answer reaches onServiceListLoaded only while this instance is the presenter's
        // listener.
        serviceListPresenter?.getServiceList()
    }

    /**
     * A null or empty result wipes every stored service, empties the list and shows the no-data alert. A
     * non-empty list is shown but not stored here.
     */
    override fun onServiceListLoaded(services: List<Servie>?) {
        if (!services.isNullOrEmpty())
            refreshWithList(services)
        else {
            CalrarioApplication.daoSession.servieDao.deleteAll()
            if(adapter!=null)
                adapter!!.clear()
            if(adapter!=null)
                adapter!!.notifyDataSetChanged()
            showNoDataAlert()
        }
    }

    override fun onFailedToLoadServiceList() {

    }

    override fun getMainLayoutID(): Int {
        return R.layout.content_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lsServices = findViewById(R.id.lsItems) as ListView

        // The presenter is built only once; every instance becomes its listener in onResume.
        if (serviceListPresenter== null){
            serviceListPresenter = ServiceListPresenter(applicationContext)
        }
        // Requests a list on every creation, even when stored services exist, and onResume's
        // refresh may show those first.
        serviceListPresenter?.getServiceList()
    }

    override fun onResume() {
        super.onResume()
        // The !! relies on onCreate having built the presenter; since it is shared, the instance
        // resumed last replaces any earlier listener.
        serviceListPresenter!!.serviceListListener = this
        refresh()
    }

    private fun refresh() {
        // Most-liked first: stored like counts 12, 5 and 30 are shown as 30, 12, 5.
        val services = CalrarioApplication.daoSession.servieDao.queryBuilder().orderDesc(ServieDao.Properties.Nb_like).list()
        if (!services.isEmpty()) {
            refreshWithList(services)
        } else {
            // An empty table leads to a presenter request, and its result arrives later through
            // onServiceListLoaded.
            serviceListPresenter?.getServiceList()
        }
    }

    private fun refreshWithList(list: List<Servie>) {
        // The click handler is attached only here, once, so later lists keep it by going through
        // reload.
        if (adapter==null) {
            adapter = ServiceAdapter(this, list)
            lsServices?.adapter = adapter
            lsServices?.onItemClick { _, _, i, _ ->
                startActivity(intentFor<ServiceDetailActivity>("id" to adapter!!.getItem(i).id).singleTop())

            }
        } else
            adapter!!.reload(list)
    }
}
