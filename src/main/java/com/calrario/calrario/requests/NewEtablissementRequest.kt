/*
 * Creates a new establishment on the server. The caller supplies every text field and the image in
 * a single addContent call, then sends the request. The companion holds this request's own
 * parameter keys; the section and upload-file keys come from the base class. The base class adds
 * the country id, and this class sets REQUEST_TYPE_CREATE_ETABLISSEMENT (5).
 */
package com.calrario.calrario.requests

import android.content.Context

import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.lorvotor_http.RequestInterface
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

import java.io.File

class NewEtablissementRequest(cxt: Context, requestInterface: RequestInterface) : AbstractCalrarioRequest(cxt, Verb.POST, requestInterface) {


    override fun formatUrl() {
        url = Constants.URL_BASE + "script_add_etablissement.php"

    }

    /**
     * Each value is added as the given string under its key, so latitude and longitude travel as
     * text. The file goes through addParams with no content type, unlike AddImageRequest, which
     * passes "image/jpeg" to params.put.
     */
    fun addContent(name: String, address: String, description: String, lat: String, lng: String, mail : String, midi: String, price: String, proximity: String, section: String, semaine: String, tel: String, web: String,  uploadFile : File) {

        addParams(NAME, name)
        addParams(ADDRESSE, address)
        addParams(DESCRIPTION, description)
        addParams(LAT, lat)
        addParams(LNG, lng)
        addParams(MAIL, mail)
        addParams(MIDI, midi)
        addParams(PRICE, price)
        addParams(PROXIMITY, proximity)
        addParams(AbstractCalrarioRequest.SECTION, section)
        addParams(SEMAINE, semaine)
        addParams(TEL, tel)
        addParams(URL_WEB, web)
        addParams(AbstractCalrarioRequest.UPLOAD_FILE, uploadFile)

    }


    override fun onParseError(statusCode: Int, responseBody: String?, mode: Verb?, requestType: Int): Boolean = true

    override fun setRequestType() {
        // The super call adds the country id before the type code is set.
        super.setRequestType()

        this.requestType = AbstractCalrarioRequest.REQUEST_TYPE_CREATE_ETABLISSEMENT
    }


    /**
     * Parameter keys used only by addContent.
     */
    companion object {
        @JvmField val NAME = "nom"
        @JvmField val ADDRESSE = "adresse"
        @JvmField val DESCRIPTION = "description"
        @JvmField val LAT = "geo_latitude"
        @JvmField val LNG = "geo_longitude"
        @JvmField val MAIL = "mail"
        @JvmField val MIDI = "midi"
        @JvmField val PRICE = "prix"
        @JvmField val PROXIMITY = "proximite"
        @JvmField val SEMAINE = "semaine"
        @JvmField val TEL = "telephone"
        @JvmField val URL_WEB = "url_web"
    }
}
