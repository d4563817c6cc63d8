/*
 * Shows one hotel loaded by id from the local DAO session, fills its text fields, header image,
 * image grid and map marker, and lets the user call, like the hotel or upload a photo. The hotel
 * is set in onCreate, and every later handler reads it from that field. Photos come back through
 * onActivityResult. A camera shot is resized on disk and uploaded at once. A gallery pick goes
 * through PResizeImageTask, whose onAfterResize callback saves the bitmap and then uploads it. The
 * map fragment is added after a short delay, and its ready callback places the marker. A like
 * counts once per section-plus-id key in LikePrefModel; the new count is then shown, sent to the
 * server and stored locally.
 */
package com.calrario.calrario.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.avast.android.dialogs.fragment.SimpleDialogFragment
import com.calrario.calrario.AbstractItemDetailActivity
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.adapters.GridAdapter
import com.calrario.calrario.customviews.ExpandableGridView
import com.calrario.calrario.models.Hotel
import com.calrario.calrario.models.LikePrefModel
import com.calrario.calrario.requests.AddImageRequest
import com.calrario.calrario.requests.IncrementLikeRequest
import com.calrario.calrario.utiles.Constants
import com.calrario.calrario.utiles.FontTextView
import com.github.droidfu.widgets.WebImageView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.lorvotor.common.image.IResizeImageListener
import com.lorvotor.common.image.PResizeImageTask
import com.lorvotor.framework.data.AbstractBaseModel
import com.lorvotor.framework.utiles.BitmapHelper
import com.lorvotor.framework.utiles.PLog
import com.lorvotor.framework.utiles.Screen

import org.jetbrains.anko.onItemClick

class HotelDetailActivity : AbstractItemDetailActivity(), IResizeImageListener {
    companion object {
        /**
         * Used as the section name in upload and like requests and as the prefix of like keys,
         * e.g. "Hotel" plus id "42" gives the key "Hotel42".
         */
        @JvmField
        val SECTION = "Hotel"
    }

    /**
     * Null until onCreate loads it; the handlers below use !! and so rely on onCreate having run
     * first.
     */
    private var hotel: Hotel? = null
    /**
     * Resolved on first access, which happens in initImageContainer during onCreate, after
     * super.onCreate has run.
     */
    private val imageContainer: ExpandableGridView by lazy {
        findViewById(R.id.imageContainer) as ExpandableGridView
    }

    override fun onPreResize(){
    }

    override fun onResizeProcess(bitmap: Bitmap?){
    }

    /**
     * Called with the resized gallery image; the bitmap is written to the file before the upload
     * so that the request sends that file.
     */
    override fun onAfterResize(bitmap: Bitmap?) {
        saveBitmapToFile(bitmap)
        sendAddImageRequest()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hotel's primary key arrives as the "id" string extra and is passed straight to the
        // DAO load.
        val id: String = intent.getStringExtra("id")
        PLog.d(TAG, "selected education id is $id")
        val daoSession = CalrarioApplication.daoSession
        hotel = daoSession.hotelDao.load(id)
        (findViewById(R.id.tvTitle) as FontTextView).setText(hotel?.nom)
        (findViewById(R.id.tvAddress) as FontTextView).setText(hotel?.adresse)
        (findViewById(R.id.tvProximite) as FontTextView).setText(hotel?.proximite)
        (findViewById(R.id.tvPrix) as FontTextView).setText(hotel?.prix)
        (findViewById(R.id.tvWeb) as FontTextView).setText(hotel?.url_web)
        (findViewById(R.id.tvLike) as FontTextView).setText(String.format(getString(R.string.recommended_by), hotel?.nb_like))
        (findViewById(R.id.tvDescription) as FontTextView).setText(hotel?.description)
        (findViewById(R.id.tvMail) as FontTextView).setText(hotel?.mail)
        // Hours show "semaine" alone unless both "midi" and "soir" are set, e.g. "Lun-Ven", "12h",
        // "19h" gives "Lun-Ven\n12h / 19h"; if semaine is empty the view is left untouched.
        if (!TextUtils.isEmpty(hotel?.semaine)) {
            if (!TextUtils.isEmpty(hotel?.midi)) {
                if (!TextUtils.isEmpty(hotel?.soir)) {
                    (findViewById(R.id.tvHoraire) as FontTextView).setText(hotel?.semaine.toString() + "\n" + hotel?.midi + " / " + hotel?.soir)
                } else {
                    (findViewById(R.id.tvHoraire) as FontTextView).setText(hotel?.semaine.toString())
                }
            } else {
                (findViewById(R.id.tvHoraire) as FontTextView).setText(hotel?.semaine.toString())
            }
        }
        // The header shows only the first image, requested through a resized URL that uses the
        // screen width for both dimensions.
        if (hotel!!.images.isNotEmpty()) {
            (findViewById(R.id.wvImage) as WebImageView).setImageUrl(
                    BitmapHelper.getYairURLFromImgSourceUrl(hotel?.images?.get(0)?.url, Screen.getWidth(this), Screen.getWidth(this), false))
            PLog.d(TAG, "image usr is " + (findViewById(R.id.wvImage) as WebImageView).getImageUrl());
            (findViewById(R.id.wvImage) as WebImageView).loadImage()
        }
        initImageContainer(hotel!!)
        initMap()
    }

    fun onMapInitialized(googleMap : GoogleMap) {
        if (hotel!!.locations.isNotEmpty()) {
            if (!TextUtils.isEmpty(hotel!!.locations[0].lat)) {
                if (!TextUtils.isEmpty(hotel!!.locations[0].lon)) {
                    val latLng = LatLng(hotel!!.locations[0].lat.toDouble(), hotel!!.locations[0].lon.toDouble())
                    googleMap.addMarker(MarkerOptions().position(latLng))
                    zoomMapToPosition(latLng, googleMap)
                }
            }
        }
    }

    /**
     * The map fragment is added after the platform's medium animation time. The try block covers
     * only the scheduling, so errors raised later inside run are not caught here.
     */
    private fun initMap() {
        val fm = supportFragmentManager
        try {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    val mapFragment = SupportMapFragment.newInstance()
                    // commitAllowingStateLoss lets the delayed commit go through even if the
                    // activity state has been saved in the meantime.
                    fm.beginTransaction().add(R.id.mapContainer, mapFragment).commitAllowingStateLoss()
                    mapFragment.getMapAsync {
                        onMapInitialized(it)
                    }
                }
            }, resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())

        } catch (e: Exception) {
            PLog.e(TAG, "afterViews()", e)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PLog.d(TAG, "onActivityResult called with requestCode(" + requestCode + ") and resultCode(" + resultCode + ")")
        when (requestCode) {
            // picture taken with the camera
            Constants.CAMERA_REQUEST -> {
                PLog.d(TAG, "picture taken")
                if (resultCode == RESULT_OK) {
                    // The camera wrote to imageFile, which is resized on disk to fit 800x1200 and
                    // uploaded right away, with no asynchronous step.
                    BitmapHelper.resizeBitmapFile(imageFile!!, 800, 1200)
                    sendAddImageRequest()
                }
            }

            // picture picked from the gallery
            Constants.GALLERY_RESULT -> {
                if (data != null) {
                    PLog.d(TAG, "onActivityResult called with uri = " + data.data.toString())
                    val selectedImage = data.data
                    // The gallery URI is resized by the task, and the upload happens later in
                    // onAfterResize rather than here.
                    val prTask = PResizeImageTask(this@HotelDetailActivity, selectedImage, 800, 1200, this)
                    prTask.execute()
                } else {
                    Toast.makeText(this, getString(R.string.str_no_file_choosed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Tags the upload with SECTION and the hotel id before attaching the file; with no file it
     * only shows a toast.
     */
    private fun sendAddImageRequest() {
        val addImageRequest = AddImageRequest(this, this)

        if (imageFile != null) {
            addImageRequest.addSection(SECTION, hotel!!.id)
            addImageRequest.addImage(imageFile!!)
            addImageRequest.sendRequest()
        } else {
            Toast.makeText(this, R.string.str_no_file_choosed, Toast.LENGTH_SHORT).show()
        }
    }

    fun onCallItemClicked(clickedView: View) {
        PLog.d(TAG, "onCallItemClicked called")
        val phoneNumber = hotel!!.telephone
        // A null or empty phone number makes the click do nothing.
        if (!phoneNumber.isNullOrEmpty()) {
            call(phoneNumber)
        }
    }

    fun initImageContainer(hotel: Hotel) {
        PLog.d(TAG, "initImageContainer called")
        // The grid is set up only when the hotel has images; otherwise no adapter or click
        // listener is attached.
        if (hotel.images.isNotEmpty()) {
            adapter = GridAdapter(this, hotel.images)
            imageContainer.adapter = adapter
            imageContainer.setExpanded(true)
            imageContainer.invalidate()
            // Every cell opens the same full-screen viewer; the clicked position is only logged
            // and not passed on.
            imageContainer.onItemClick { parent, view, position, id->
                PLog.d(TAG, "click on the position=" + position)
                showFullScreenImage()
            }
        }
    }

    private fun showFullScreenImage() {
        val intent = Intent(this, ViewPagerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // All images are passed to ViewPagerActivity as one JSON string under Constants.IMAGES.
        intent.putExtra(Constants.IMAGES, AbstractBaseModel.convertToJson(hotel!!.images.toTypedArray()))
        startActivity(intent)
    }

    fun onLikeClicked(v: View) {
        PLog.d(TAG, "onLikeClicked called")
        val likePrefModel = LikePrefModel.getInstance()
        // The like check uses the SECTION plus id key, so each hotel can be liked once per stored
        // preference state.
        if (!likePrefModel.isAlreadyLiked(SECTION + hotel?.id)) {

            // The count is incremented only when nb_like is non-null; a null count stays null.
            hotel?.nb_like = hotel?.nb_like?.plus(1)
            LikePrefModel.getInstance().setLiked(SECTION + hotel?.id)
            (findViewById(R.id.tvLike) as FontTextView).setText(
                    String.format(getString(R.string.recommended_by), hotel?.nb_like))

            // The server increment is sent, and the hotel is then saved with insertOrReplace so
            // that a later load shows the new count.
            val request = IncrementLikeRequest(hotel!!.id, SECTION, this, this)
            request.sendRequest()
            val daoSession = CalrarioApplication.daoSession
            daoSession.insertOrReplace(hotel)

            LikePrefModel.getInstance().setLiked(SECTION + hotel?.id)
        } else {
            // Show like action already performed dialog
            SimpleDialogFragment.createBuilder(this, supportFragmentManager)
                    .setTitle(R.string.oups)
                    .setMessage(R.string.already_liked)
                    .setNegativeButtonText(R.string.str_ok)
                    .show()
        }
    }
}
