/*
 * POST request to the leisure-list script. Its only parameter is the selected country's id, and it
 * is tagged with REQUEST_TYPE_LOISIR_LIST (10).
 */
package com.calrario.calrario.requests

import android.content.Context

import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.lorvotor_http.RequestInterface
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

class LoisirListRequest(context: Context, requestInterface: RequestInterface) : AbstractCalrarioRequest(context, Verb.POST, requestInterface) {
    override fun formatUrl() {
        url = Constants.URL_BASE + "/script_sortir.php"
    }

    override fun onParseError(statusCode: Int, responseBody: String?, mode: Verb?, requestType: Int): Boolean   = true

    override fun setRequestType() {
        // The super call adds the country id before the type code is set.
        super.setRequestType()
        this.requestType = AbstractCalrarioRequest.REQUEST_TYPE_LOISIR_LIST
    }
}
