/*
 * Loads countries for an attached view, first from the local database and then from a network
 * request whose results come back through the overridden callbacks. The view can be called twice:
 * once with cached rows, then with the parsed response. After that second call the response is
 * written back to the database on a background thread. Parse errors, timeouts and failed responses
 * are only logged here beyond the superclass handling, while onLoadFailed tells the view.
 */
package com.calrario.calrario.presenters

import android.content.Context
import android.os.Bundle

import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.models.wrappers.CountryListWrapper
import com.calrario.calrario.requests.AbstractCalrarioRequest
import com.calrario.calrario.requests.CountryListRequest
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.lorvotor_http.Connectivity
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb
import com.lorvotor.framework.utiles.PLog

import org.jetbrains.anko.doAsync

class CountryListPresenter(context: Context) : AbstractPresenter(context) {
    var countryListView: CountryListView? = null
    val cxt: Context = context
    /**
     * Built on first use and then reused, with this presenter passed in so the request reports
     * back through the callbacks below.
     */
    val countryListRequest: CountryListRequest by lazy {
        CountryListRequest(cxt, this)
    }

    fun getCountryList() {
        val list = CalrarioApplication.daoSession.countryDao.loadAll()
        // An empty table skips the cached callback, so on a first run the view hears nothing until
        // the response arrives.
        if (list.isNotEmpty()) {
            countryListView?.onCountryListLoaded(list)
        }
        // When offline with an empty table, the view gets neither a list nor a failure callback
        // from this method.
        if (Connectivity.isConnected(cxt)) {
            countryListRequest.sendRequest()
        }
    }

    override fun onGetResponse(response: String?, mode: Verb?, requestType: Int, url: String?, bundle: Bundle?) {
        super.onGetResponse(response, mode, requestType, url, bundle)
        // Responses for any other request type get only the superclass handling.
        if (requestType == AbstractCalrarioRequest.REQUEST_TYPE_COUNTRY_LIST) {
            val countryList = AbstractBaseModel.getInstanceFromJsonString(response, CountryListWrapper::class.java) as CountryListWrapper
            PLog.d(TAG, "country list is " + countryList)
            // With no view attached, the response is neither shown nor stored.
            if (countryListView != null) {
                countryListView?.onCountryListLoaded(countryList.countries)
                // insertOrReplaceInTx replaces rows with matching keys in one transaction, so a
                // repeated fetch overwrites cached countries instead of adding copies.
                doAsync {
                    CalrarioApplication.daoSession.countryDao.insertOrReplaceInTx(countryList.countries)
                }
            }
        }
    }

    override fun onParseError(statusCode: Int, responseBody: String?, mode: Verb?, requestType: Int) {
        super.onParseError(statusCode, responseBody, mode, requestType)
        PLog.d(TAG, "the response is $responseBody")
    }

    override fun onConnectionTimeOut(requestType: Int) {
        super.onConnectionTimeOut(requestType)
        PLog.d(TAG, "time out")
    }

    override fun onFailedToGetResponse(statusCode: Int, failedResponse: String?, mode: Verb?, requestType: Int, bundle: Bundle?) {
        super.onFailedToGetResponse(statusCode, failedResponse, mode, requestType, bundle)
        PLog.d(TAG, "the response is $failedResponse")
    }

    companion object {
        const val TAG = "CountryListPresenter"
    }

    override fun onLoadFailed() {
        countryListView?.onLoadCountryListFailed()
    }
}
