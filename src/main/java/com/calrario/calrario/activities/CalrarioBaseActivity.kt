package com.calrario.calrario.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Toast

import com.calrario.calrario.AbstractItemDetailActivity
import com.calrario.calrario.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.lorvotor_http.RequestInterface
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

/**
 * Base screen that inflates the subclass layout into a ViewStub inside activity_main. Every
 * RequestInterface callback is empty here, so subclasses override only the ones they need.
 */
abstract class CalrarioBaseActivity : CalrarioPhotoActivity(), RequestInterface {
    // Layout principal
    var vsMainContent: ViewStub? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mise place du layout
        setContentView(R.layout.activity_main)
        vsMainContent = findViewById<View>(R.id.vsMainContent) as ViewStub
        // The stub needs its layout resource before inflate(). inflate() swaps the stub out of the
        // view tree, so it can only run once.
        vsMainContent?.setLayoutResource(getMainLayoutID())
        vsMainContent?.inflate()
        // The toolbar is looked up after setContentView because R.id.toolbar is part of
        // activity_main.
        this.setSupportActionBar(findViewById(R.id.toolbar))

    }

    //Abstract

    /**
     * @return le layout principal de la vue spécique par exemple si on a le layout main_register l'id de ce layout devrait etre renvoyé par cette méthode
     */
    abstract fun getMainLayoutID(): Int

    /**
     * Empty default. The other network callbacks below are empty as well.
     */
    override fun onSendRequest() {

    }

    /**
     * Appelé quand le transport finit avec succés d'effectuer la requete il ramene avec lui la chaine JSON
     *
     */
    override fun onGetResponse(result: String?,
                               method: Verb?,
                               requestType: Int,
                               url: String?,
                               bundle: Bundle?) {
    }

    override fun onLoginInvalid(result: String?, requestType: Int) {
    }

    override fun onConnectionTimeOut(requestType: Int) {
    }

    override fun onNoContentReceived(requestType: Int) {
    }

    /**
     * Cette méthode est appelée quand un API appelé a besoin d'un acces auquel n'a pas accés pour le moment
     */
    override fun onTokenExpired() {

    }

    override fun onParseError(statusCode: Int, responseBody: String?, method: Verb?, requestType: Int) {

    }

    override fun onErrorModelFound(statusCode: Int, requestType: Int, errorModel: AbstractBaseModel?) {

    }

    override fun onFailedToGetResponse(statusCode: Int,
                                       result: String?,
                                       method: Verb?,
                                       requestType: Int,
                                       bundle: Bundle?) {

    }

    /**
     * Quand un API a besoin d'un driot bien spécial qui n'est pas actenue par l'application
     */
    override fun onPermissionRequired() {

    }

    /**
     * A l'arrivé de cette fonction on peut informé l'utilisateur que l'opération a echoué
     */
    override fun onInternalServerError(statusCode: Int,
                                       responseBody: String?,
                                       requestType: Int) {

    }

    /**
     * Quelque chose se passe au niveau serveur
     * @param statusCode le code HTTP
     * @param responseBody le contennu dévoyé par le serveur si ce dernier existe.
     */
    override fun onServiceUnavailable(statusCode: Int, responseBody: String?) {

    }

    /**
     * Extension on Activity declared inside this class, so it can be called only within this class
     * and its subclasses. Without an argument it shows the no_network string.
     */
    fun Activity.showNetWorkError(msg: String = getString(R.string.no_network)) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Action à effectuer quand la validation des données a échoué
     */
    override fun onUnprocessableEntity(responseBody: String?) {

    }

    fun Activity.zoomMapToPosition(destPosition: LatLng, map: GoogleMap) {
        // animateCamera moves the map with an animation instead of jumping.
        val zoomPosition = CameraUpdateFactory.newLatLngZoom(destPosition, AbstractItemDetailActivity.ZOOM_LEVEL)
        map.animateCamera(zoomPosition)
    }
}
