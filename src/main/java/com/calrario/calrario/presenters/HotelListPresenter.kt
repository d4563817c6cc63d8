package com.calrario.calrario.presenters

import android.content.Context
import android.os.Bundle

import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.models.CalrarioLocation
import com.calrario.calrario.models.Hotel
import com.calrario.calrario.models.HotelDao
import com.calrario.calrario.models.Image
import com.calrario.calrario.models.wrappers.HotelListWrapper
import com.calrario.calrario.requests.HotelListRequest
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Single shared presenter. The constructor is private, so getInstance is the only way to obtain
 * it.
 */
class HotelListPresenter private constructor(context: Context) : AbstractPresenter(context) {

    val hotelListRequest by lazy { HotelListRequest(context, this) }

    var hotelListListener: HotelListListener? = null

    companion object {
        private var presenter: HotelListPresenter? = null

        fun getInstance(): HotelListPresenter {
            // Built on the first call from the application context, so one presenter lives as long
            // as the process.
            if (presenter == null) presenter = HotelListPresenter(CalrarioApplication.appContext)
            return presenter!!
        }
    }

    fun loadHotelList() {
        hotelListRequest.sendRequest()
    }


    override fun onGetResponse(response: String?, mode: Verb?, requestType: Int, url: String?, bundle: Bundle?) {
        super.onGetResponse(response, mode, requestType, url, bundle)
        // The response is parsed here, before the work moves to a background thread.
        val hotelListWrapper = AbstractBaseModel.getInstanceFromJsonString(response, HotelListWrapper::class.java) as HotelListWrapper

        doAsync {

            val imageList = ArrayList<Image>()
            val locationList = ArrayList<CalrarioLocation>()

            for (item in hotelListWrapper.hotels) {

                if (item.images.isNotEmpty())
                    for (image in item.images) {
                        // Each image is linked to its enclosing hotel through hotelId before it is
                        // stored.
                        image.hotelId = item.id
                        imageList.add(image)
                    }

                if (item.locations.isNotEmpty())
                    for (location in item.locations) {
                        location.hotelId = item.id
                        // A location's id is built from the section, the hotel and its coordinates
                        location.id = "Hotel" + item.id + ":" + location.lat + "," + location.lon
                        // Example: hotel 1 at lat 36.8 and lon 10.18 gives "Hotel1:36.8,10.18".
                        // Only the same hotel at equal coordinates gets the same id.
                        locationList.add(location)
                    }
            }
            // Stored hotels are cleared first, so hotels missing from this response do not remain.
            // Images and locations are not cleared here. Clearing and storing are one transaction,
            // so a read sees one whole answer.
            CalrarioApplication.daoSession.runInTx {
                CalrarioApplication.daoSession.hotelDao.deleteAll()
                // Rows whose key already exists are overwritten.
                CalrarioApplication.daoSession.insertOrReplaceInTx(locationList, CalrarioLocation::class.java)
                CalrarioApplication.daoSession.insertOrReplaceInTx(imageList, Image::class.java)
                CalrarioApplication.daoSession.insertOrReplaceInTx(hotelListWrapper.hotels, Hotel::class.java)
            }

            uiThread {
                // The list is read back from the database on the UI thread, ordered by Nb_like
                // with the highest first.
                val list = CalrarioApplication.daoSession.hotelDao.queryBuilder().orderDesc(HotelDao.Properties.Nb_like).list()
                // With no listener attached, the loaded list goes nowhere.
                hotelListListener?.onHotelListLoaded(list)
            }
        }
    }

    override fun onLoadFailed() {
        hotelListListener?.onFailedToLoadHotelList()
    }
}
