/*
 * Shows a list of countries and reports the one the user taps to an OnCountrySelect listener, then
 * dismisses itself. When its view is created, it registers as the view of a CountryListPresenter
 * and starts a remote load. Each resume first fills the list from the local country table. Both
 * paths go through refresh, which reloads both element lists and rewires item clicks.
 */
package com.calrario.calrario.pickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.vallevik.AbstractPicker
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.adapters.CountryAdapter
import com.calrario.calrario.models.Country
import com.calrario.calrario.presenters.CountryListPresenter
import com.calrario.calrario.presenters.CountryListView
import com.lorvotor.framework.utiles.PLog
import java.util.ArrayList

/**
 * CalrarioCountryPicker extends AbstractPicker<Country>, to have country picker format
 */

class CalrarioCountryPicker : AbstractPicker<Country>(), CountryListView {

    companion object {
        @JvmField
        val TAG = "CalrarioCountryPicker"

        var countryPicker: CalrarioCountryPicker? = null

        /**
         * Returns one shared picker kept in the companion. The lists are created only on the first
         * call, so later calls get the same instance with whatever its last refresh left in them.
         */
        fun newInstance(): CalrarioCountryPicker {
            if(countryPicker == null){
                countryPicker = CalrarioCountryPicker()
                //init allElementsList, selectedElementsList so they are not null before the first refresh
                countryPicker!!.allElementsList = ArrayList<Country>()
                countryPicker!!.selectedElementsList = ArrayList<Country>()
            }
            return countryPicker as CalrarioCountryPicker
        }
    }

    var listener: OnCountrySelect? = null

    val countryPresenter by lazy { CountryListPresenter(CalrarioApplication.appContext) }

    override fun onCountryListLoaded(countries: List<Country>?) {
        // Switches vsContent to child 1 before filling the list with the loaded countries.
        vsContent.displayedChild = 1
        refresh(countries)
    }

    private fun refresh(countries: List<Country>?) {
        // Both lists get the same countries, so a clicked adapter position indexes straight into
        // selectedElementsList. The adapter is built over that list only once, and later calls
        // just notify it.
        allElementsList.clear()
        allElementsList.addAll(countries!!)

        selectedElementsList.clear()
        selectedElementsList.addAll(countries)

        if (adapter == null) {
            adapter = CountryAdapter(context, selectedElementsList)
        } else {
            adapter.notifyDataSetChanged()
        }

        listView.adapter = adapter

        // Set anew on each refresh, replacing the previous handler. The picker dismisses even when
        // no listener is attached.
        listView.setOnItemClickListener { parent, view, position, id ->
            if (listener != null) {
                listener!!.onCountrySelect(selectedElementsList[position])
            }
            dismiss()
        }
    }

    override fun onLoadCountryListFailed() {
        Toast.makeText(activity, R.string.failed_get_countries, Toast.LENGTH_SHORT).show()
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        PLog.d(TAG, "onCreateView called")

        countryPresenter.countryListView = this
        countryPresenter.getCountryList()

        return view
    }

    override fun onResume() {
        super.onResume()
        PLog.d(TAG, "onResume called")
        // Shows what is already stored locally, without waiting for the remote load started in
        // onCreateView.
        refresh(CalrarioApplication.daoSession.countryDao.loadAll())
    }
}
