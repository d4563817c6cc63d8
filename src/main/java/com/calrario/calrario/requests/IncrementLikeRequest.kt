/*
 * POST request that increments the like count of one item. The item is named by the section and id
 * given at construction. Both are added just before sending, next to the country id from the base
 * class.
 */
package com.calrario.calrario.requests

import android.content.Context

import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.lorvotor_http.RequestInterface
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

class IncrementLikeRequest(val id: String, val section: String, context: Context, requestInterface: RequestInterface) : AbstractCalrarioRequest(context, Verb.POST, requestInterface) {

    override fun formatUrl() {
        url = Constants.URL_BASE + "script_increment_like.php"
    }

    /**
     * Section and id are taken from the constructor, so no setup call is needed before sending.
     */
    override fun sendRequest() {
        addParams(AbstractCalrarioRequest.SECTION, section)
        addParams(AbstractCalrarioRequest.ID, id)
        super.sendRequest()
    }



    /**
     * Returns false, while every other request here returns true.
     */
    override fun onParseError(statusCode: Int, responseBody: String?, mode: Verb?, requestType: Int): Boolean=false

    override fun setRequestType() {
        super.setRequestType()
        this.requestType = AbstractCalrarioRequest.REQUEST_TYPE_INCREMENT_LIKE
    }


}
