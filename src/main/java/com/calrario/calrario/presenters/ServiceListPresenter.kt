/*
 * Does for services what the restaurant presenter does for restaurants: sends the request, links
 * each image and location to its service on a background thread, stores them, then reads all
 * stored services back on the UI thread for the listener. Unlike that presenter, it clears no rows
 * and writes without one surrounding transaction.
 */
package com.calrario.calrario.presenters

import android.content.Context
import android.os.Bundle
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.models.CalrarioLocation
import com.calrario.calrario.models.Image
import com.calrario.calrario.models.Servie
import com.calrario.calrario.models.ServieDao
import com.calrario.calrario.models.wrappers.ServiceListWrapper
import com.calrario.calrario.requests.ServiceListRequest
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ServiceListPresenter(context: Context) : AbstractPresenter(context) {

    var serviceListListener: ServiceListListener? = null

    /**
     * Created on first use and reused, so every getServiceList call goes through the same request
     * object.
     */
    val serviceListRequest: ServiceListRequest by lazy {
        ServiceListRequest(context, this)
    }

    fun getServiceList(){
        serviceListRequest.sendRequest()
    }

    override fun onGetResponse(response: String?, mode: Verb?, requestType: Int, url: String?, bundle: Bundle?) {
        super.onGetResponse(response, mode, requestType, url, bundle)
        var serviceListWrapper = AbstractBaseModel.getInstanceFromJsonString(response, ServiceListWrapper::class.java) as ServiceListWrapper





        doAsync {

            var imageList = ArrayList<Image>()
            var locationList = ArrayList<CalrarioLocation>()

            for (item in serviceListWrapper.services) {
                if (!item.images.isEmpty()) {
                    for (image in item.images) {
                        // Images get their service's id here; the restaurant presenter sets
                        // restaurantId instead on the same Image type.
                        image.serviceId = item.id
                        imageList.add(image)
                    }
                }

                if (!item.locations.isEmpty()) {
                    for (location in item.locations) {
                        location.serviceId = item.id
                        // The id holds the section and the service as well as the coordinates, so
                        // a place shared with a restaurant keeps a row for each.
                        location.id = "Service" + item.id + ":" + location.lat + "," + location.lon
                        locationList.add(location)
                    }
                }
            }

            // Each batch is its own transaction and nothing is deleted first, so services missing
            // from this answer stay stored, and a read between batches can see the new locations
            // and images before their services.
            CalrarioApplication.daoSession.insertOrReplaceInTx(locationList, CalrarioLocation::class.java)
            CalrarioApplication.daoSession.insertOrReplaceInTx(imageList, Image::class.java)
            CalrarioApplication.daoSession.insertOrReplaceInTx(serviceListWrapper.services, Servie::class.java)

            uiThread {
                // Lists every stored service, not only this answer's, ordered by likes from most
                // to fewest.
                var list: List<Servie> = CalrarioApplication.daoSession.servieDao.queryBuilder().orderDesc(ServieDao.Properties.Nb_like).list()
                if (serviceListListener != null) {
                    serviceListListener?.onServiceListLoaded(list)
                }
            }
        }
    }

    override fun onLoadFailed() {
        // Only the listener is told; no rows are touched.
        serviceListListener?.onFailedToLoadServiceList()
    }
}
