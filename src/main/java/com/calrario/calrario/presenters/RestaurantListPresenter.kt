/*
 * Fetches the restaurant list, stores it in the local database and hands the stored list to a
 * listener. getRestaurantList sends a request built with this presenter. The raw answer is handled
 * in onGetResponse, which parses it, links each image and location to its restaurant on a
 * background thread, writes everything, then reads the table back on the UI thread. onLoadFailed
 * is the failure path. The listener is read only when a result is delivered, so it can be set
 * after the request is sent.
 */
package com.calrario.calrario.presenters

import android.content.Context
import android.os.Bundle
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.models.CalrarioLocation
import com.calrario.calrario.models.Image
import com.calrario.calrario.models.Restaurant
import com.calrario.calrario.models.RestaurantDao
import com.calrario.calrario.models.wrappers.RestaurantListWrapper
import com.calrario.calrario.requests.RestaurantListRequest
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class RestaurantListPresenter(context: Context) : AbstractPresenter(context) {

    var restaurantListListener: RestaurantListListener? = null

    /**
     * Built on the first getRestaurantList call and reused for every later call.
     */
    val restaurantListRequest: RestaurantListRequest by lazy {
        RestaurantListRequest(context, this)
    }

    fun getRestaurantList(){
        restaurantListRequest.sendRequest()
    }

    override fun onGetResponse(response: String?, mode: Verb?, requestType: Int, url: String?, bundle: Bundle?) {
        super.onGetResponse(response, mode, requestType, url, bundle)
        // The parsed wrapper is captured by the background block below, whose loops change its
        // items in place before they are written.
        var restorantListWrapper = AbstractBaseModel.getInstanceFromJsonString(response, RestaurantListWrapper::class.java) as RestaurantListWrapper





        doAsync {

            var imageList = ArrayList<Image>()
            var locationList = ArrayList<CalrarioLocation>()

            for (item in restorantListWrapper.restaurants) {
                if (!item.images.isEmpty()) {
                    for (image in item.images) {
                        // Each image gets its restaurant's id before going into one flat list for
                        // a single batch write.
                        image.restaurantId = item.id
                        imageList.add(image)
                    }
                }

                if (!item.locations.isEmpty()) {
                    for (location in item.locations) {
                        location.restaurantId = item.id
                        // The id is the section, the restaurant, then the latitude and longitude
                        // texts. For example, restaurant 7 at 33.5 and -7.6 gives
                        // "Restaurant7:33.5,-7.6", so only its own locations can share one id.
                        location.id = "Restaurant" + item.id + ":" + location.lat + "," + location.lon
                        locationList.add(location)
                    }
                }
            }

            // Only restaurant rows are cleared here. Locations and images are upserted, so earlier
            // rows stay stored. One transaction, so a read sees one whole answer.
            CalrarioApplication.daoSession.runInTx {
                CalrarioApplication.daoSession.restaurantDao.deleteAll()

                CalrarioApplication.daoSession.insertOrReplaceInTx(locationList, CalrarioLocation::class.java)
                CalrarioApplication.daoSession.insertOrReplaceInTx(imageList, Image::class.java)
                CalrarioApplication.daoSession.insertOrReplaceInTx(restorantListWrapper.restaurants, Restaurant::class.java)
            }

            uiThread {
                // Runs on the UI thread after the writes finish and returns every stored
                // restaurant, most likes first; like counts 5, 30, 12 come back as 30, 12, 5.
                var list: List<Restaurant> = CalrarioApplication.daoSession.restaurantDao.queryBuilder().orderDesc(RestaurantDao.Properties.Nb_like).list()
                if (restaurantListListener != null) {
                    restaurantListListener?.onRestaurantListLoaded(list)
                }
            }
        }
    }

    override fun onLoadFailed() {
        // Nothing is written on failure, so stored rows stay as they were; without a listener the
        // failure is dropped.
        restaurantListListener?.onFailedToLoadRestaurantList()
    }
}
