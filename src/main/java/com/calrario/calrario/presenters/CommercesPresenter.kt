/*
 * Loads the commerce list from the server and caches it in the local database. A single shared
 * presenter sends the request. onGetResponse parses the JSON, links each image and location to its
 * commerce, and stores all three kinds in the background. Then, on the UI thread, it reads every
 * stored commerce ordered by likes, highest first, and passes them to commerceListListener.
 * Failures reported through the base class's onLoadFailed are passed on as
 * onFailedToLoadCommerceList.
 */
package com.calrario.calrario.presenters

import android.content.Context
import android.os.Bundle
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.models.Commerce
import com.calrario.calrario.models.CommerceDao
import com.calrario.calrario.models.CalrarioLocation
import com.calrario.calrario.models.Image
import com.calrario.calrario.models.wrappers.CommerceListWrapper
import com.calrario.calrario.requests.CommerceListRequest
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.ArrayList

class CommercesPresenter private constructor(context: Context) : AbstractPresenter(context) {


    companion object {
        private var presenter: CommercesPresenter? = null

        /**
         * Created on first access with the application context and reused on every later access.
         */
        val instance: CommercesPresenter
            get() {
                if (presenter == null) {
                    presenter = CommercesPresenter(CalrarioApplication.appContext)
                }
                return presenter!!
            }
    }


    val commerceListRequest by lazy { CommerceListRequest(context, this) }

    /**
     * Set by whoever wants the results; while it is null, loaded lists and failures are dropped.
     */
    var commerceListListener: CommerceListListener? = null

    fun loadCommerceList() {
        commerceListRequest.sendRequest()
    }

    override fun onGetResponse(response: String?, mode: Verb?, requestType: Int, url: String?, bundle: Bundle?) {
        super.onGetResponse(response, mode, requestType, url, bundle)

        // Parsing happens on the calling thread; the id stamping and all database writes run
        // inside doAsync.
        val commerceListWrapper = AbstractBaseModel.getInstanceFromJsonString(response, CommerceListWrapper::class.java) as CommerceListWrapper


        doAsync {
            val imageList = ArrayList<Image>()
            val locationList = ArrayList<CalrarioLocation>()
            for (item in commerceListWrapper.commerces) {
                if (item.images.isNotEmpty()) {
                    for (image in item.images) {
                        // Images and locations are stored in their own tables, so each one gets
                        // its commerce's id before insertion.
                        image.commerceId = item.id
                        imageList.add(image)
                    }
                }
                if (item.locations.isNotEmpty()) {
                    for (location in item.locations) {
                        location.commerceId = item.id
                        // The id is built from the section, the commerce and the coordinates, e.g.
                        // commerce 9 at lat 36.8 and lon 10.1 gives "Commerce9:36.8,10.1". Only the
                        // same commerce at the same coordinates replaces the stored row.
                        location.id = "Commerce" + item.id + ":" + location.lat + "," + location.lon
                        locationList.add(location)
                    }
                }
            }

            // Each kind is written in its own transaction, and rows whose key already exists are
            // replaced, so reloading the same list updates it rather than duplicating it.
            CalrarioApplication.daoSession.insertOrReplaceInTx(locationList, CalrarioLocation::class.java)
            CalrarioApplication.daoSession.insertOrReplaceInTx(imageList, Image::class.java)
            CalrarioApplication.daoSession.insertOrReplaceInTx(commerceListWrapper.commerces, Commerce::class.java)

            uiThread {
                // Reads the whole commerce table, not just this response, so commerces stored by
                // earlier loads are included, sorted by Nb_like descending.
                val list = CalrarioApplication.daoSession.commerceDao.queryBuilder().orderDesc(CommerceDao.Properties.Nb_like).list()
                if (commerceListListener != null) {
                    commerceListListener?.onCommerceListLoaded(list)
                }
            }
        }
    }

    override fun onLoadFailed() {
        commerceListListener?.onFailedToLoadCommerceList()
    }
}
