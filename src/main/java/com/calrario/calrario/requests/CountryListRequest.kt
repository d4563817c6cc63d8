/*
 * GET request for the list of countries, tagged with REQUEST_TYPE_COUNTRY_LIST (0). It sends no
 * country id.
 */
package com.calrario.calrario.requests

import android.content.Context

import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.lorvotor_http.RequestInterface
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

class CountryListRequest (context: Context, requestInterface: RequestInterface) : AbstractCalrarioRequest(context, Verb.GET, requestInterface) {

    override fun formatUrl() {
            this.url = Constants.URL_BASE + "/script_get_pays.php"
    }

    override fun onParseError(statusCode: Int, responseBody: String?, mode: Verb?, requestType: Int): Boolean = true

    /**
     * Unlike every other request here, this does not call super.setRequestType, so no PAYS_ID
     * parameter is added.
     */
    override fun setRequestType() {
        this.requestType = AbstractCalrarioRequest.REQUEST_TYPE_COUNTRY_LIST
    }
}
