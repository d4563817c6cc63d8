/*
 * Collects a new establishment listing from a form, a map pick and a photo, and sends it as one
 * request. onCreate fills the labels, hooks up the category spinner and the touch handling, and
 * then initMap asks for location permission and attaches the map fragment after a short delay. The
 * location service starts either at once, when permission is already granted, or from the
 * permission result. A map tap stores clickedLocation, which onSubmitFormulaire prefers over the
 * service's last user location. The photo comes from the gallery through a resize task or from the
 * camera into imageFile, and a submit needs both a passing validator and a set imageFile.
 */
package com.calrario.calrario.activities

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Toast
import android.widget.ViewSwitcher

import com.calrario.calrario.R
import com.calrario.calrario.requests.NewEtablissementRequest
import com.calrario.calrario.utiles.Constants
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.lorvotor.common.image.IResizeImageListener
import com.lorvotor.common.image.PResizeImageTask
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb
import com.lorvotor.framework.utiles.BitmapHelper
import com.lorvotor.framework.utiles.PLog
import com.lorvotor.geolocalisation.PLocationService
import com.thedeadpixelsociety.passport.Passport
import com.thedeadpixelsociety.passport.passport
import com.thedeadpixelsociety.passport.validators.EditTextValidator
import kotlinx.android.synthetic.main.new_item.*

import java.io.File

/**
 * Implements IResizeImageListener so the gallery resize task started in onActivityResult reports
 * back to this screen's onPreResize, onResizeProcess and onAfterResize.
 */
class CalrarioNewItemActivity : CalrarioSubmenuActivity(), IResizeImageListener {

    /**
     * Created lazily on the first submit that passes validation and the photo check, and reused by
     * every later submit.
     */
    val eteblissementRequest : NewEtablissementRequest by lazy {
        NewEtablissementRequest(this,this)
    }

    // region Location Service :
    private lateinit var serviceIntent : Intent
    private var currentLocation : Location? = null
    private lateinit var locationServiceReceiver : LocationServiceReceiver
    /**
     * Reacts only to the Location_action broadcast. A missing extra reads as 0.0, so a broadcast
     * without coordinates is passed on as (0.0, 0.0).
     */
    inner class LocationServiceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "Location_action") {
                val newLatitude = intent.getDoubleExtra("Latitude",0.0)
                val newLongitude = intent.getDoubleExtra("Longitude",0.0)
                PLog.d(TAG, "location changed received with changed lat $newLatitude \n lng $newLongitude")

                onNewLocationFound(newLatitude, newLongitude)
            }
        }
    }

    /**
     * Only logs the coordinates. The submitted position is read from clickedLocation or
     * PLocationService.currentUserLocation, not from here.
     */
    private fun onNewLocationFound(lat: Double, lng : Double) {
        PLog.d(TAG, "new location found with lat=$lat and lng=$lng")

    }

    /**
     * Null until getMapAsync calls onMapInitialized, which is why configMap goes through a
     * null-safe let.
     */
    private var googleMap: GoogleMap? = null
    //endregion


    override fun getMainLayoutID(): Int {
        return R.layout.new_item
    }

    /**
     * Set by a map tap and kept until the next tap. While it is null, submission falls back to the
     * service location.
     */
    private var clickedLocation : LatLng? = null

    internal fun onMapInitialized(googleMap: GoogleMap) {
        PLog.d(TAG, "onMapInitialized called.")
        this.googleMap = googleMap
        // Each tap clears the map first, so at most one marker shows and it always matches
        // clickedLocation.
        googleMap.setOnMapClickListener {
            googleMap.clear()
            clickedLocation = it
            googleMap.addMarker(MarkerOptions().position(it))
        }
        // The camera moves to the user only if the service already has a fix when the map becomes
        // ready. A later fix does not move it.
        if (PLocationService.currentUserLocation != null) {
            val etablissmentLocation  = LatLng(PLocationService.currentUserLocation.latitude,PLocationService.currentUserLocation.longitude)
            zoomMapToPosition(etablissmentLocation,googleMap)
        }
    }

    private fun configMap() {
        // Turns on the my-location layer. It is reached only after fine location is granted.
        googleMap?.let {
            it.isMyLocationEnabled = true
        }
    }

    protected fun initMap() {
        // GOOGLE_MAP must match the branch in onRequestPermissionsResult that starts the location
        // service and configures the map.
        ActivityCompat.requestPermissions(this,  arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Constants.GOOGLE_MAP)

        val fm = supportFragmentManager
        try {
            // The fragment is attached after config_mediumAnimTime milliseconds through a Handler
            // created on the main thread in onCreate. commitAllowingStateLoss lets the commit go
            // through even if the state was saved during that delay.
            Handler().postDelayed({
                // A recreated screen (a rotation) keeps the map restored with it.
                val mapFragment = fm.findFragmentById(R.id.mapContainer) as SupportMapFragment? ?: SupportMapFragment.newInstance()
                if (!mapFragment.isAdded) fm.beginTransaction().add(R.id.mapContainer, mapFragment).commitAllowingStateLoss()
                mapFragment.getMapAsync { onMapInitialized(it) }
            },
                    resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
        } catch (e: Exception) {
            PLog.e(TAG, "afterViews()", e)
        }
    }

    companion object  {
        internal const val TAG: String = "CalrarioNewItemActivity"
        /**
         * onItemSelected indexes this array by spinner position, so the order must follow the
         * spinner's entries: position 3 sends "Restaurant". A position of 6 or more would be out
         * of range.
         */
        internal val SECTIONS = arrayOf("Hotel", "Service", "Commerce", "Restaurant", "Education", "Sortir")

        /**
         * Lives in the companion object, so every instance of this screen shares it. "Hotel" is
         * the value sent when no selection has been reported.
         */
        private var selectedSection: String = "Hotel"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When fine location is already granted the service starts here. Otherwise it starts from
        // the permission result for GOOGLE_MAP.
        if(ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initLocationService()
        }
 //region logic:
        tvNom.text = Html.fromHtml(getString(R.string.nom_html))

        tvDescription.text = Html.fromHtml(getString(R.string.description_html))

        tvAddress.text = Html.fromHtml(getString(R.string.address_html))

        tvPrix.text = Html.fromHtml(getString(R.string.prix_html))

        tvTel.text = Html.fromHtml(getString(R.string.tel_html))

        tvAddPhoto.text = Html.fromHtml(getString(R.string.add_photo_html))

        spinnerItemType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                PLog.d(TAG, "selected position is $position")
                selectedSection = SECTIONS[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // While a finger is down or moving on imagetrans, the ScrollView is told not to intercept,
        // so the gesture reaches the views under it. ACTION_UP gives scrolling back.
        imagetrans.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // Disallow ScrollView to intercept touch events.
                return when (motionEvent.action) {
                    MotionEvent.ACTION_UP -> {
                        scroll.requestDisallowInterceptTouchEvent(false)
                        true
                    }
                    // Returning false for DOWN and MOVE leaves the event unconsumed here, so it
                    // keeps travelling to the views beneath.
                    MotionEvent.ACTION_DOWN -> {
                        scroll.requestDisallowInterceptTouchEvent(true)
                        false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        scroll.requestDisallowInterceptTouchEvent(true)
                        false
                    }
                    else -> true
                }
            }
        })

        //endregion

        initMap()

    }

    private fun initLocationService() {
        // Starts PLocationService and listens locally for its Location_action broadcasts. Callers
        // check locationServiceReceiver.isInitialized to keep this from running twice.
        serviceIntent = Intent(this, PLocationService::class.java)
        locationServiceReceiver = LocationServiceReceiver()
        startService(serviceIntent)
        val serviceIntentFilter = IntentFilter()
        serviceIntentFilter.addAction("Location_action")

        LocalBroadcastManager.getInstance(this).registerReceiver(locationServiceReceiver, serviceIntentFilter)
    }

    /**
     * This undoes the registerReceiver call in initLocationService; onRestart registers it again.
     */
    override fun onStop() {
        super.onStop()
        // The guard covers a screen whose location permission was never granted, where the
        // receiver was never created.
        if (::locationServiceReceiver.isInitialized)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationServiceReceiver)
    }

    override fun onRestart() {
        super.onRestart()
        if (::locationServiceReceiver.isInitialized)
            // Registers with a fresh filter for the same action, which pairs with the unregister
            // in onStop. It is skipped when the service never started.
            LocalBroadcastManager.getInstance(this).registerReceiver(locationServiceReceiver, IntentFilter("Location_action"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the service only if initLocationService ran, which is known from serviceIntent
        // having been assigned.
        if (::serviceIntent.isInitialized) stopService(serviceIntent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            // Only a granted fine location starts the service, once. If the map is not ready yet,
            // configMap does nothing, since googleMap is still null until the delayed fragment
            // reports back.
            Constants.GOOGLE_MAP -> if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                if (!::locationServiceReceiver.isInitialized) initLocationService()
                this.configMap()
            }
        }
    }



    /**
     * Built on the first validate call, after the layout is set, so the synthetic views exist.
     * Phone, name, description, address and price must be non-empty. Mail, hours, proximity, day
     * and web are sent unchecked.
     */
    private val validator : Passport by lazy {
        passport {
            with(etTel, EditTextValidator()) {
                rule({ it.isNullOrEmpty().not() }) { "le champ est requis." }
            }
            with(etName, EditTextValidator()) {
                rule({ it.isNullOrEmpty().not() }) { "le champ est requis." }
            }
            with(etDescription, EditTextValidator()) {
                rule({ it.isNullOrEmpty().not() }) { "le champ est requis." }
            }
            with(etAddress, EditTextValidator()) {
                rule({ it.isNullOrEmpty().not() }) { "le champ est requis." }
            }
            with(etPrice, EditTextValidator()) {
                rule({ it.isNullOrEmpty().not() }) { "le champ est requis." }
            }
        }
    }




    fun onSubmitFormulaire(view: View) {
        PLog.d(TAG, "onSubmitFormulaire() called.")
        if (validator.validate(this)) {
            // A form that passes validation but has no photo stops here with a toast and sends
            // nothing.
            if (imageFile == null) {
                Toast.makeText(this,R.string.photo_required,Toast.LENGTH_LONG).show()
            } else {


                var lat : String
                var lng : String
                // Example: with no tap and no fix, lat and lng are both "0". With a fix at 48.85,
                // 2.35 and no tap, they are "48.85" and "2.35". A tap always wins over the fix.
                if (clickedLocation == null) {
                    lat = (if (PLocationService.currentUserLocation == null) "0" else PLocationService.currentUserLocation.latitude).toString()
                    lng = (if (PLocationService.currentUserLocation == null) "0" else PLocationService.currentUserLocation.longitude).toString()
                } else {
                    lat = clickedLocation!!.latitude.toString()
                    lng = clickedLocation!!.longitude.toString()
                }

                // The request uploads the file at
                // filesDir/images/CalrarioPhotoActivity.imageFileName.
                val imageFilePath = File(filesDir, "images")
                val file = File(imageFilePath, CalrarioPhotoActivity.imageFileName)
                // Arguments are positional, so their order must match addContent. selectedSection
                // is the shared companion value.
                eteblissementRequest.addContent(etName.text.toString(),
                        etAddress.text.toString(),
                        etDescription.text.toString(),
                        lat,
                        lng,
                        etMail.text.toString(),
                        etHoraire.text.toString(),
                        etPrice.text.toString(),
                        etProximite.text.toString(),
                        selectedSection,
                        etJournee.text.toString(),
                        etTel.text.toString(),
                        etWeb.text.toString(),file)
                eteblissementRequest.sendRequest()
            }
        }
    }


    override fun onGetResponse(response: String?, mode: Verb?, requestType: Int, url: String?, bundle: Bundle?) {
        super.onGetResponse(response, mode, requestType, url, bundle)

        // Every call shows the creation message and closes the screen, without reading response.
        Toast.makeText(this, getString(R.string.new_etablissement_created), Toast.LENGTH_SHORT).show();
        this.finish()

    }


    //region image methods :

    private val ivThumbnail : ImageView by lazy {
        // Looked up on first use, after the layout is in place.
        findViewById(R.id.ivThumbnail) as ImageView
    }

    private val vsAddImage : ViewSwitcher by lazy {
        findViewById(R.id.vsAddImage) as ViewSwitcher
    }


    /**
     * Left empty. Only onAfterResize acts on the resize result.
     */
    override fun onPreResize() {

    }

    override fun onResizeProcess(bm: Bitmap?) {

    }

    override fun onAfterResize(bm: Bitmap?) {
        PLog.d(TAG, "onAfterResize() called.")
        // The thumbnail is a square of button_width pixels on each side, scaled without filtering,
        // whatever the source's proportions.
        ivThumbnail.setImageBitmap(Bitmap.createScaledBitmap(bm, resources.getDimensionPixelSize(R.dimen.button_width), resources.getDimensionPixelSize(R.dimen.button_width), false))
        // Child 1 of the ViewSwitcher is the view that shows the thumbnail, replacing the
        // add-image prompt.
        vsAddImage.displayedChild = 1
        // The full resized bitmap, not the thumbnail, is what gets saved.
        saveBitmapToFile(bm)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PLog.d(TAG, "onActivityResult called with requestCode($requestCode) and resultCode($resultCode)")
        when(requestCode) {
            // The picked image is resized to 800 by 1200 in a task that reports to onAfterResize.
            // When no data comes back, a toast is shown instead.
            Constants.GALLERY_RESULT -> {
                if (data != null) {
                    PLog.d(TAG, "onActivityResult called with uri = ${data.data.toString()}")
                    val selectedImage = data.data

                    PResizeImageTask(this,selectedImage, 800,1200,this).execute()

                } else {
                    Toast.makeText(this, getString(R.string.str_no_file_choosed), Toast.LENGTH_SHORT).show()
                }
            }
            // A result other than RESULT_OK leaves the thumbnail and the ViewSwitcher as they
            // were.
            Constants.CAMERA_REQUEST -> {
                PLog.d(TAG, "picture taken")
                if (resultCode == Activity.RESULT_OK) {

                    // imageFile must be set before the camera is launched with CAMERA_REQUEST, or
                    // this throws. The file is resized in place to 800x1200.
                    BitmapHelper.resizeBitmapFile(imageFile!!,800, 1200)

                    // The thumbnail is reloaded from imageFileUri as a button_width square after
                    // the file itself has been resized.
                    ivThumbnail.setImageBitmap(BitmapHelper.resizeBitmapWithUri(this, imageFileUri, resources.getDimensionPixelSize(R.dimen.button_width), resources.getDimensionPixelSize(R.dimen.button_width)))
                    vsAddImage.displayedChild = 1
                }
            }
        }
    }
    //endregion







}
