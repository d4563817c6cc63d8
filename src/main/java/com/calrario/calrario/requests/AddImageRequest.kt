/*
 * Uploads a JPEG image for one item. The caller adds the file with addImage and the item's section
 * and id with addSection, then sends. The id goes into the parameters at once, but the section is
 * only added inside sendRequest.
 */
package com.calrario.calrario.requests

import android.content.Context

import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.lorvotor_http.RequestInterface
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

import java.io.File

class AddImageRequest(cxt: Context, requestInterface: RequestInterface) : AbstractCalrarioRequest(cxt, Verb.POST, requestInterface) {
    override fun formatUrl() {
        url = Constants.URL_BASE + "script_add_image.php"
    }

    fun addImage(image : File){
        // The file goes in with an explicit "image/jpeg" content type.
        params.put(AbstractCalrarioRequest.UPLOAD_FILE,image,"image/jpeg")
    }

    override fun onParseError(statusCode: Int, responseBody: String?, mode: Verb?, requestType: Int): Boolean = true

    var section : String? = null

    /**
     * Requires addSection to have run first; otherwise section!! throws NullPointerException
     * before anything is sent.
     */
    override fun sendRequest() {
        addParams(AbstractCalrarioRequest.SECTION, section!!)
        super.sendRequest()
    }
    override fun setRequestType() {
        super.setRequestType()

        // The super call adds the country id before the type code is stored.
        this.requestType = AbstractCalrarioRequest.REQUEST_TYPE_ADD_IMAGE
    }

    fun addSection(section: String, id: String) {
        addParams(AbstractCalrarioRequest.ID, id)
        this.section = section
    }



}
