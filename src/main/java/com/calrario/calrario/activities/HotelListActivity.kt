/*
 * Shows hotels in a list. It first reads them from the local database, sorted by like count from
 * most to fewest, and asks the presenter to load them when the database is empty. On resume the
 * activity registers itself as the presenter's listener, so loaded lists come back through
 * onHotelListLoaded, which either fills the adapter or shows a no-data alert. Choosing a country
 * deletes the stored hotels and clears the visible list before asking the presenter to load again.
 * Tapping a row opens the detail screen with that hotel's id.
 */
package com.calrario.calrario.activities

import android.widget.ListView
import android.widget.Toast
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.adapters.HotelItemAdapter
import com.calrario.calrario.models.Country
import com.calrario.calrario.models.Hotel
import com.calrario.calrario.models.HotelDao
import com.calrario.calrario.presenters.HotelListListener
import com.calrario.calrario.presenters.HotelListPresenter
import com.lorvotor.framework.utiles.PLog
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.singleTop

open class HotelListActivity : AbstractCalrarioListActivity() , HotelListListener, IPositiveButtonDialogListener {

    // Variables De l'activity
    protected var hotelAdapter: HotelItemAdapter? = null

    private fun refreshWithList(aHotelList: List<Hotel>) {
        // The adapter and the click handler are created only for the first list; later lists reuse
        // the adapter through reload, so the handler is attached once.
        if (hotelAdapter == null) {
            hotelAdapter = HotelItemAdapter(this, aHotelList)
            lsHotels.setAdapter(hotelAdapter)
            // Open the detail screen of the clicked hotel
            lsHotels.onItemClick { parent, view, position, id ->
                val selectedHotel = hotelAdapter!!.getItem(position)
                var lId = selectedHotel.id
                startActivity(intentFor<HotelDetailActivity>("id" to lId).singleTop())
            }
        } else {
            hotelAdapter!!.reload(aHotelList)
            for (h in aHotelList) {
                PLog.d(TAG, "education name is " + h.nom)
            }
        }
    }

    override fun onHotelListLoaded(hotels: List<Hotel>?) {
        // Null and empty results are treated alike: the alert is shown and the list already on
        // screen is left as it is.
        if (hotels == null || hotels.isEmpty()) {
            showNoDataAlert()
        } else {
            refreshWithList(hotels)
        }
    }

    override fun onFailedToLoadHotelList() {
        Toast.makeText(this, R.string.error_load_list, Toast.LENGTH_SHORT).show()
    }

    override fun onPositiveButtonClicked(requestCode: Int) {
        PLog.d(TAG, "onPositiveButtonClicked called")
        startActivity(intentFor<CalrarioNewItemActivity>())
    }

    override fun onCountrySelect(country: Country) {
        super.onCountrySelect(country)
        // Delete olds hotels
        CalrarioApplication.daoSession.hotelDao.deleteAll()
        hotelAdapter?.clear()
        hotelAdapter?.notifyDataSetChanged()
        HotelListPresenter.getInstance().loadHotelList()
    }

    override fun onResume() {
        super.onResume()
        // This registration comes before refresh, so a presenter load started there reports back
        // to this instance.
        HotelListPresenter.getInstance().hotelListListener = this
        refresh()
        PLog.d(TAG, "onResume()")
    }

    protected val lsHotels by lazy {
        findViewById(R.id.lsItems) as ListView
    }

    open fun refresh() {
        var lList = CalrarioApplication.daoSession.hotelDao.queryBuilder().orderDesc(HotelDao.Properties.Nb_like).list()

        if (lList.isNotEmpty()) {
            refreshWithList(lList)
        } else {
            HotelListPresenter.getInstance().loadHotelList()
        }
    }
}
