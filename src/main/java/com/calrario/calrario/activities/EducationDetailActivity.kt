/*
 * Shows one Education record loaded from the local DAO by the "id" intent extra: its text fields,
 * opening hours, a header image, an image grid and a map marker for its first location. A photo
 * picked from the gallery or taken with the camera is resized in onActivityResult and then reaches
 * sendAddImageRequest, which uploads it under the "Education" section with the record's id. A like
 * is counted once per record through LikePrefModel, shown at once, stored in the local database
 * and sent with IncrementLikeRequest. The map fragment is added after a short delay and gets its
 * marker in onMapInitialized once the map is ready.
 */
package com.calrario.calrario.activities

import android.app.Activity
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
import com.calrario.calrario.models.Education
import com.calrario.calrario.models.LikePrefModel
import com.calrario.calrario.requests.AddImageRequest
import com.calrario.calrario.requests.IncrementLikeRequest
import com.calrario.calrario.utiles.Constants
import com.calrario.calrario.utiles.FontTextView
import com.github.droidfu.widgets.WebImageView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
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

/**
 * Implements IResizeImageListener so PResizeImageTask can report back; of its three callbacks only
 * onAfterResize does work.
 */
class EducationDetailActivity : AbstractItemDetailActivity(), IResizeImageListener {

    /**
     * Null until onCreate loads it; the !! uses below assume the DAO lookup found a record for the
     * id.
     */
    private var education: Education? = null
    /**
     * Resolved on first access, which comes in initImageContainer after super.onCreate.
     */
    private val imageContainer: ExpandableGridView by lazy {
        findViewById<View>(R.id.imageContainer) as ExpandableGridView
    }

    companion object {
        /**
         * Sent as the section with image and like requests, and prefixed to the record id to form
         * the LikePrefModel key, e.g. "Education42" for id 42.
         */
        const val SECTION = "Education"
    }

    /**
     * The bitmap is saved first because sendAddImageRequest reads imageFile and shows the no-file
     * toast when it is null.
     */
    override fun onAfterResize(bitmap: Bitmap?) {
        saveBitmapToFile(bitmap)
        sendAddImageRequest()
    }

    override fun onPreResize() {

    }

    override fun onResizeProcess(bitmap: Bitmap?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getStringExtra yields a platform type, so assigning it to a non-null String throws at
        // once if the "id" extra is missing.
        val education_id: String = intent.getStringExtra("id")
        PLog.d(CalrarioPhotoActivity.TAG, "selected education id is " + education_id)
        education = CalrarioApplication.daoSession.educationDao.load(education_id)
        findViewById<FontTextView>(R.id.tvTitle).text = education?.nom
        findViewById<FontTextView>(R.id.tvAddress).text = education?.adresse
        findViewById<FontTextView>(R.id.tvProximite).text = education?.proximite
        findViewById<FontTextView>(R.id.tvPrix).text = education?.prix
        findViewById<FontTextView>(R.id.tvWeb).text = education?.url_web
        findViewById<FontTextView>(R.id.tvLike).text = String.format(getString(R.string.recommended_by), education?.getNb_like())
        findViewById<FontTextView>(R.id.tvDescription).text = education?.description
        findViewById<FontTextView>(R.id.tvMail).text = education?.mail


        // Hours are left empty if semaine is empty, show semaine alone if midi or soir is empty,
        // and otherwise show semaine, a line break, then "midi / soir", e.g. "Lun-Ven\n12h / 19h".
        if (!TextUtils.isEmpty(education?.semaine)) {
            if (!TextUtils.isEmpty(education?.midi)) {
                if (!TextUtils.isEmpty(education?.soir)) {
                    findViewById<FontTextView>(R.id.tvHoraire).text = education?.semaine.toString() + "\n" + education?.midi.toString() + " / " + education?.soir.toString()
                } else {
                    findViewById<FontTextView>(R.id.tvHoraire).text = education?.semaine.toString()
                }
            } else {
                findViewById<FontTextView>(R.id.tvHoraire).text = education?.semaine.toString()
            }
        }


        val images = education?.images
        // The header shows only the first image, its URL passed through BitmapHelper with the
        // screen width as both size arguments.
        if (images?.isNotEmpty()!!) {
            findViewById<WebImageView>(R.id.wvImage).setImageUrl(BitmapHelper.getYairURLFromImgSourceUrl(education?.images?.get(0)?.url, Screen.getWidth(this), Screen.getWidth(this), false))
            PLog.d(CalrarioPhotoActivity.TAG, "image usr is " + findViewById<WebImageView>(R.id.wvImage).imageUrl)
            findViewById<WebImageView>(R.id.wvImage).loadImage()
        }

        initImageContainer(education!!)

        // Only schedules the map; the fragment is added after the delay in initMap.
        initMap()
    }


    /**
     * A marker is placed only when the first location has non-empty lat and lon; parseDouble
     * throws NumberFormatException on text that is not a number.
     */
    fun onMapInitialized(googleMap: GoogleMap) {
        if (education!!.locations.isNotEmpty()) {
            if (!TextUtils.isEmpty(education!!.locations?.get(0)?.lat)) {
                if (!TextUtils.isEmpty(education!!.locations?.get(0)?.lon)) {
                    val latitude = java.lang.Double.parseDouble(education!!.locations?.get(0)?.lat)
                    val longitude = java.lang.Double.parseDouble(education!!.locations?.get(0)?.lon)
                    val latLng = LatLng(latitude, longitude)
                    googleMap.addMarker(MarkerOptions().position(latLng))
                    zoomMapToPosition(latLng, googleMap)
                }
            }
        }
    }

    private fun initMap() {
        val fm = this@EducationDetailActivity.supportFragmentManager

        try {

            // The fragment is added after the platform's medium animation time;
            // commitAllowingStateLoss lets the commit go through even if the activity state was
            // saved in the meantime.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    val mapFragment = SupportMapFragment.newInstance()
                    val transaction = fm.beginTransaction()
                    transaction.add(R.id.mapContainer, mapFragment).commitAllowingStateLoss()

                    // getMapAsync calls back on the main thread once the map is ready, which then
                    // places the marker.
                    mapFragment.getMapAsync(object : OnMapReadyCallback {
                        override fun onMapReady(googleMap: GoogleMap) {
                            onMapInitialized(googleMap)
                        }
                    })
                }
            }, resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
        } catch (e: Exception) {
            PLog.e(CalrarioPhotoActivity.TAG, "afterViews()", e)
        }
    }

    //Activity result------------------------------------------------------------------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PLog.d(CalrarioPhotoActivity.TAG, "onActivityResult called with requestCode($requestCode) and resultCode($resultCode)")
        when (requestCode) {
            // GALLERY_RESULT is the gallery pick. The image is resized asynchronously, and
            // onAfterResize then saves and uploads it.
            Constants.GALLERY_RESULT ->
                if (data != null) {
                    PLog.d(CalrarioPhotoActivity.TAG, "onActivityResult called with uri = " + data.data.toString())
                    val selectedImage = data.getData()
                    val resizeImageTask = PResizeImageTask(this, selectedImage, 800, 1200, this)
                    resizeImageTask.execute()
                } else
                    Toast.makeText(this, getString(R.string.str_no_file_choosed), Toast.LENGTH_SHORT).show()

            Constants.CAMERA_REQUEST -> {
                PLog.d(CalrarioPhotoActivity.TAG, "picture taken")
                // The camera output in getImageFile() is resized with 800 and 1200 as size
                // arguments, then uploaded.
                if (resultCode == Activity.RESULT_OK) {
                    BitmapHelper.resizeBitmapFile(imageFile!!, 800, 1200)

                    // Unlike the gallery path, no listener is involved here: the upload follows
                    // directly after the in-place resize.
                    sendAddImageRequest()
                }
            }
        }

    }

    /**
     * Shared by both photo paths; it sends imageFile under SECTION with the record id, or shows
     * the no-file toast when imageFile is null.
     */
    private fun sendAddImageRequest() {

        val request = AddImageRequest(this, this)

        if (imageFile != null) {

            request.addSection(SECTION, education!!.id)

            request.addImage(imageFile!!)
            request.sendRequest()
        } else {
            Toast.makeText(this, R.string.str_no_file_choosed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing when the record has a null or empty telephone.
     */
    fun onCallItemClicked(clickedView: View) {
        PLog.d(CalrarioPhotoActivity.TAG, "onCallItemClicked called")
        val telephone = education!!.telephone
        if (telephone != null && !telephone.isEmpty()) {
            call(telephone)
        }
    }

    // ImageGridView----------------------------------------------------------------------------------

    fun initImageContainer(education: Education) {
        PLog.d(CalrarioPhotoActivity.TAG, "initImageContainer called")

        // With no images the grid gets no adapter and no click listener.
        if (education.images.isNotEmpty()) {
            adapter = GridAdapter(this, education.images)
            imageContainer.adapter = adapter

            imageContainer.isExpanded = true
            imageContainer.invalidate()
            // Every tapped position opens the same viewer; the position is only logged and not
            // passed on.
            imageContainer.onItemClick { parent, view, position, id ->
                PLog.d(CalrarioPhotoActivity.TAG, "click on the position=" + position)
                showFullScreenImage()
            }
        }
    }

    private fun showFullScreenImage() {
        val intent = Intent(this, ViewPagerActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // All images go to the viewer as one JSON string under Constants.IMAGES, converted from
        // the list via an array.
        intent.putExtra(Constants.IMAGES, AbstractBaseModel.convertToJson(education!!.images.toTypedArray()))

        startActivity(intent)
    }

    fun onLikeClicked(v: View) {
        PLog.d(CalrarioPhotoActivity.TAG, "onLikeClicked called")

        // Once the key is set, later taps show the already-liked dialog instead of counting again,
        // even after the screen is reopened.
        if (!LikePrefModel.getInstance().isAlreadyLiked(SECTION + education?.id)) {

            // The count is raised locally before the request is sent, so the label and the
            // database show the new value without waiting for a reply.
            education?.setNb_like(education?.getNb_like()?.plus(1))

            LikePrefModel.getInstance().setLiked(SECTION + education?.id)

            findViewById<FontTextView>(R.id.tvLike).text = String.format(getString(R.string.recommended_by), education?.getNb_like())

            val request = IncrementLikeRequest(education!!.id, SECTION, this, this)
            request.sendRequest()
            // Storing the raised count means a reopened screen, which reloads from the DAO, shows
            // it too.
            CalrarioApplication.daoSession.insertOrReplace(education)
            LikePrefModel.getInstance().setLiked(SECTION + education?.id)
        } else {
            SimpleDialogFragment.createBuilder(this@EducationDetailActivity, getSupportFragmentManager()).setTitle(R.string.oups).setMessage(R.string.already_liked).setNegativeButtonText(R.string.str_ok).show()
        }

    }
}
