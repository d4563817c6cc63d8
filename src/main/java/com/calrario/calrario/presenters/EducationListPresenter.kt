/*
 * Fetches educations over the network, stores them with their images and locations, then gives the
 * listener the stored list sorted by likes. The response is parsed on the callback thread without
 * checking its request type. Linking and saving run on a background thread, and the final query
 * and callback run on the UI thread.
 */
package com.calrario.calrario.presenters

import android.content.Context
import android.os.Bundle

import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.models.CalrarioLocation
import com.calrario.calrario.models.Education
import com.calrario.calrario.models.EducationDao
import com.calrario.calrario.models.Image
import com.calrario.calrario.models.wrappers.EducationListWrapper
import com.calrario.calrario.requests.EducationListRequest
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class EducationListPresenter(context: Context):AbstractPresenter(context) {
    /**
     * Created on the first getEducationList call and reused after that, with this presenter
     * receiving its callbacks.
     */
    val educationListRequest: EducationListRequest by lazy {
        EducationListRequest(context,this)
    }
    var educationListListener:EducationListListener?=null

    fun getEducationList(){
        educationListRequest.sendRequest()
    }

    override fun onGetResponse(response: String?, mode: Verb?, requestType: Int, url: String?, bundle: Bundle?) {
        super.onGetResponse(response, mode, requestType, url, bundle)
        val wrapper:EducationListWrapper= AbstractBaseModel.getInstanceFromJsonString(response,EducationListWrapper::class.java) as EducationListWrapper
         doAsync {
            val imageList= ArrayList<Image>()
            val locationList= ArrayList<CalrarioLocation>()
            // Each image and location gets its parent's id as educationId, so the saved rows can
            // be matched back to their education.
            wrapper.educations.forEach{ item ->
                if(!item.images.isEmpty()){
                    item.images.forEach { image ->
                        image.educationId=item.id
                        imageList.add(image)
                    }
                }
                if(!item.locations.isEmpty()){
                    item.locations.forEach { location ->
                        location.educationId=item.id
                        // The id joins section, education, lat and lon, so education 5 at lat 33.5
                        // and lon -7.6 gives "Education5:33.5,-7.6". Only the same education at
                        // equal coordinates replaces its row.
                        location.id="Education"+item.id+":"+location.lat+","+location.lon
                        locationList.add(location)
                    }
                }
            }
            // Locations and images are saved before educations, and each call is a separate
            // transaction that replaces rows with matching keys.
            CalrarioApplication.daoSession.insertOrReplaceInTx(locationList, CalrarioLocation::class.java)
            CalrarioApplication.daoSession.insertOrReplaceInTx(imageList, Image::class.java)
            CalrarioApplication.daoSession.insertOrReplaceInTx(wrapper.educations, Education::class.java)
            uiThread {
                // Reads the whole table sorted by Nb_like, largest first, so rows saved by earlier
                // responses are included, not only this one.
                val list: List<Education> = CalrarioApplication.daoSession.educationDao.queryBuilder().orderDesc(EducationDao.Properties.Nb_like).list()
                if(educationListListener!=null) {
                    educationListListener?.onEducationListLoaded(list)
                }
            }
        }
    }

    /**
     * Forwards the failure to the listener, if one is set.
     */
    override fun onLoadFailed() {
        educationListListener?.onFailedToLoadEducationList()
    }
}
