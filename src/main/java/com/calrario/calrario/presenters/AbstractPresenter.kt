package com.calrario.calrario.presenters

import android.content.Context
import android.os.Bundle
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.lorvotor_http.RequestInterface
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb
import com.lorvotor.framework.utiles.PLog

/**
 * Abstract Presenter allow to customise response feedbacks
 */

abstract class AbstractPresenter(context: Context) : RequestInterface {





    /**
     * Default callbacks: failures go on to onLoadFailed, the others do nothing or only log, so a
     * subclass overrides only the outcomes it cares about.
     */
    override fun onErrorModelFound(statusCode: Int, requestType: Int, errorModel: AbstractBaseModel?) {

    }

    override fun onConnectionTimeOut(requestType: Int) {
        PLog.d(TAG, "connection timeout!!")
        onLoadFailed()
    }

    override fun onLoginInvalid(failedResponse: String?, requestType: Int) {
        onLoadFailed()
    }

    override fun onInternalServerError(statusCode: Int, responseBody: String?, requestType: Int) {
        onLoadFailed()
    }

    override fun onPermissionRequired() {
        onLoadFailed()
    }

    override fun onNoContentReceived(requestType: Int) {

    }

    override fun onFailedToGetResponse(statusCode: Int, failedResponse: String?, mode: Verb?, requestType: Int, bundle: Bundle?) {
        PLog.d(TAG, "failed to get response : " + failedResponse)
        onLoadFailed()
    }

    /**
     * A failed load (HTTP failure, error status or timeout), handed on to the presenter's listener.
     */
    protected open fun onLoadFailed() {
    }

    override fun onSendRequest() {

    }

    override fun onTokenExpired() {

    }

    override fun onParseError(statusCode: Int, responseBody: String?, mode: Verb?, requestType: Int) {
        PLog.d(TAG, "onParseError() the response is " + responseBody)
    }

    override fun onUnprocessableEntity(responseBody: String?) {
        onLoadFailed()
    }

    override fun onServiceUnavailable(statusCode: Int, responseBody: String?) {
        onLoadFailed()
    }

    /**
     * Only logs the body; a subclass that calls super still parses the response itself.
     */
    override fun onGetResponse(response: String?, verb: Verb?, requestType: Int, type: String?, bundle: Bundle?) {
        PLog.d(TAG, "onGetResponse(),the response is " + response)
    }

    companion object {
        private val TAG = "AbstractPresenter"
    }
}
