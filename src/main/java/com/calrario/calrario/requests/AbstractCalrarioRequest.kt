/*
 * Shared base for the app's server requests. Each subclass fixes its HTTP verb and URL and passes
 * the caller's RequestInterface to AbstractBaseRequest, with null as the third argument. It also
 * defines the integer request-type codes and the parameter keys that the subclasses share. Each
 * subclass overrides setRequestType: most call this version first to attach the selected country's
 * id, then store their own code in requestType.
 */
package com.calrario.calrario.requests

import android.content.Context

import com.calrario.calrario.models.SelectedCountryModel
import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.lorvotor_http.AbstractBaseRequest
import com.lorvotor.framework.lorvotor_http.RequestInterface
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

abstract class AbstractCalrarioRequest(cxt: Context, verb: Verb, requestInterface: RequestInterface) : AbstractBaseRequest(cxt, verb, null, requestInterface) {


    /**
     * Each subclass stores one of these codes in requestType. SECTION, UPLOAD_FILE and ID are the
     * parameter keys used by the image, like and establishment requests.
     */
    companion object {
        @JvmField val REQUEST_TYPE_COMMERCE_LIST: Int = 9
        @JvmField val REQUEST_TYPE_LOISIR_LIST: Int = 10
        @JvmField val REQUEST_TYPE_ADD_IMAGE: Int = 8
        @JvmField val REQUEST_TYPE_COUNTRY_LIST = 0
        @JvmField val REQUEST_TYPE_HOTEL_LIST = 1
        @JvmField val REQUEST_TYPE_SERVICE_LIST = 2
        @JvmField val REQUEST_TYPE_EDUCATION_LIST = 3
        @JvmField val REQUEST_TYPE_RESTAURANT_LIST = 4
        @JvmField val REQUEST_TYPE_CREATE_ETABLISSEMENT = 5
        @JvmField val REQUEST_TYPE_INCREMENT_LIKE = 6
        const val REQUEST_TYPE_DECREMENT_LIKE = 7


        @JvmField val SECTION = "section"
        @JvmField val UPLOAD_FILE = "uploadFile"
        @JvmField val ID = "id"
    }

    /**
     * Adds the id of the country held by SelectedCountryModel under Constants.PAYS_ID. If no
     * country is selected, the safe call passes null as the value.
     */
    override fun setRequestType() {
        params.put(Constants.PAYS_ID, SelectedCountryModel.getInstance().country?.id)
    }

}
