/*
 * Fetches the loisir list, stores each loisir with its images and locations in the local database,
 * and reports the stored list. loadLoisirList sends the request, and the response comes back
 * through onGetResponse. That method parses the response, writes the rows on a background thread,
 * and then, on the UI thread, reads all stored loisirs back and hands them to loisirListListener.
 */
package com.calrario.calrario.presenters

import android.content.Context
import android.os.Bundle

import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.models.CalrarioLocation
import com.calrario.calrario.models.Image
import com.calrario.calrario.models.Loisir
import com.calrario.calrario.models.LoisirDao
import com.calrario.calrario.models.wrappers.LoisirListWrapper
import com.calrario.calrario.requests.LoisirListRequest
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class LoisirsPresenter private constructor(context: Context) : AbstractPresenter(context) {

    /**
     * Built on first use with this presenter passed in, so the shared instance always reuses one
     * request object.
     */
    val loisirListRequest by lazy { LoisirListRequest(context, this) }

    /**
     * While this is null, both results and failures are dropped, so set it before calling
     * loadLoisirList.
     */
    var loisirListListener: LoisirListListener? = null

    companion object {
        private var presenter: LoisirsPresenter? = null

        /**
         * Creates the single instance from the application context on the first call and returns
         * that same instance afterwards.
         */
        fun getInstance(): LoisirsPresenter {
            if (presenter == null) presenter = LoisirsPresenter(CalrarioApplication.appContext)
            return presenter!!
        }
    }

    fun loadLoisirList() {
        loisirListRequest.sendRequest()
    }

    override fun onGetResponse(response: String?, mode: Verb?, requestType: Int, url: String?, bundle: Bundle?) {
        super.onGetResponse(response, mode, requestType, url, bundle)
        // Parsing runs on the calling thread, and the cast throws if parsing yields null or
        // another type.
        val loisirListWrapper = AbstractBaseModel.getInstanceFromJsonString(response, LoisirListWrapper::class.java) as LoisirListWrapper
        doAsync {
            val imageList = ArrayList<Image>()
            val locationList = ArrayList<CalrarioLocation>()

            for (item in loisirListWrapper.loisirs) {

                if (item.images.isNotEmpty())
                    for (image in item.images) {
                        // Each image and location is tied to its loisir by id before it is stored.
                        image.loisirId = item.id
                        imageList.add(image)
                    }

                if (item.locations.isNotEmpty())
                    for (location in item.locations) {
                        location.loisirId = item.id
                        // A location's id is built from the section, the loisir and its coordinates
                        location.id = "Sortir" + item.id + ":" + location.lat + "," + location.lon
                        // Example: loisir 11 at lat 36.8 and lon 10.18 gives "Sortir11:36.8,10.18".
                        // Only the same loisir at equal coordinates gets the same id.
                        locationList.add(location)
                    }
            }
            // Each call is its own transaction and overwrites existing rows by key. Stored loisirs
            // are not cleared first, so loisirs missing from this response stay in the database.
            CalrarioApplication.daoSession.insertOrReplaceInTx(locationList, CalrarioLocation::class.java)
            CalrarioApplication.daoSession.insertOrReplaceInTx(imageList, Image::class.java)
            CalrarioApplication.daoSession.insertOrReplaceInTx(loisirListWrapper.loisirs, Loisir::class.java)
            uiThread {
                // Reads every stored loisir, not only those in this response, with the most liked
                // first.
                val list = CalrarioApplication.daoSession.loisirDao.queryBuilder().orderDesc(LoisirDao.Properties.Nb_like).list()
                loisirListListener?.onLoisirListLoaded(list)
            }
        }
    }

    /**
     * Forwards a failed load to the listener, if one is set.
     */
    override fun onLoadFailed() {
        loisirListListener?.onFailedToLoadLoisirList()
    }
}
