/*
 * Shows one service record, loaded from the local DAO session by the "id" intent extra, as text
 * fields, a header image, an image grid and a map that is added after a short delay. Photos from
 * the camera or the gallery are resized to 800x1200 and uploaded through AddImageRequest. The
 * gallery path uploads only when PResizeImageTask calls back into this listener. Likes are stored
 * once per "Service"+id key in LikePrefModel, sent to the server and written back to the database.
 * The nullable service field is set in onCreate, and every later handler dereferences it with !!.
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
import com.calrario.calrario.models.LikePrefModel
import com.calrario.calrario.models.Servie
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

/**
 * Implements IResizeImageListener so that PResizeImageTask, started in onActivityResult, can
 * return the resized gallery image here.
 */
class ServiceDetailActivity : AbstractItemDetailActivity(), IResizeImageListener {

    /**
     * Looked up on first access, which is in initImageContainer, after super.onCreate has run.
     */
    private val imageContainer by lazy { findViewById(R.id.imageContainer) as ExpandableGridView }

    /**
     * sendAddImageRequest uploads imageFile rather than this bitmap, so the bitmap has to be
     * written to the file before the request is built.
     */
    override fun onAfterResize(resizedBitmap: Bitmap?) {
        saveBitmapToFile(resizedBitmap)
        sendAddImageRequest()
    }

    override fun onPreResize() {
    }

    override fun onResizeProcess(bitmap: Bitmap?) {
    }

    /**
     * Stays null until onCreate loads it. The code assumes the load finds a record, because the
     * image check and initImageContainer throw on null.
     */
    private var service: Servie? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra fails here, because the platform value is assigned to a non-null String.
        val selectedId: String = intent.getStringExtra("id")
        PLog.d(TAG, "selected education id is " + selectedId)
        service = CalrarioApplication.daoSession.servieDao.load(selectedId)

        (findViewById(R.id.tvTitle) as FontTextView).text = service?.nom
        (findViewById(R.id.tvAddress) as FontTextView).text = service?.adresse
        (findViewById(R.id.tvProximite) as FontTextView).text = service?.proximite
        (findViewById(R.id.tvPrix) as FontTextView).text = service?.prix
        (findViewById(R.id.tvWeb) as FontTextView).text = service?.url_web
        (findViewById(R.id.tvLike) as FontTextView).text = String.format(getString(R.string.recommended_by), service?.nb_like)
        (findViewById(R.id.tvDescription) as FontTextView).text = service?.description
        (findViewById(R.id.tvMail) as FontTextView).text = service?.mail
        // Shows semaine alone unless both midi and soir are set. With semaine "Lun-Ven", midi
        // "12h" and soir "19h", the text becomes "Lun-Ven" on one line and "12h / 19h" on the
        // next. If semaine is empty, the view keeps its layout text.
        if (!TextUtils.isEmpty(service?.semaine)) {
            if (!TextUtils.isEmpty(service?.midi)) {
                if (!TextUtils.isEmpty(service?.soir)) {
                    (findViewById(R.id.tvHoraire) as FontTextView).text = "${service?.semaine}\n${service?.midi} / ${service?.soir}"
                } else {
                    (findViewById(R.id.tvHoraire) as FontTextView).text = "${service?.semaine}"
                }
            } else {
                (findViewById(R.id.tvHoraire) as FontTextView).text = "${service?.semaine}"
            }
        }

        // Only the first image becomes the header, requested with the screen width as both width
        // and height.
        if (service?.images?.isNotEmpty()!!) {
            (findViewById(R.id.wvImage) as WebImageView).setImageUrl(BitmapHelper.getYairURLFromImgSourceUrl(service?.images?.get(0)?.url, Screen.getWidth(this), Screen.getWidth(this), false))
            PLog.d(TAG, "image usr is " + (findViewById(R.id.wvImage) as WebImageView).imageUrl)
            (findViewById(R.id.wvImage) as WebImageView).loadImage()
        }

        initImageContainer(service!!)

        initMap()
    }

    /**
     * Runs from getMapAsync. Only the first location gets a marker and the zoom, and a record with
     * no locations leaves the map unmarked.
     */
    fun onMapInitialized(googleMap: GoogleMap) {
        if (service!!.locations.isNotEmpty()) {
            val lat = service!!.locations[0].lat.toDouble()
            val lon = service!!.locations[0].lon.toDouble()
            val location = LatLng(lat, lon)
            googleMap.addMarker(MarkerOptions().position(location))
            zoomMapToPosition(location, googleMap)
        }
    }

    private fun initMap() {
        val fragmentManager = supportFragmentManager
        try {
            // The fragment is added after the platform's medium animation time on the main looper.
            // commitAllowingStateLoss lets the add go through even if state was saved during the
            // delay. The try wraps only the scheduling, not the posted block.
            Handler().postDelayed({
                val mapFragment = SupportMapFragment.newInstance()
                fragmentManager.beginTransaction().add(R.id.mapContainer, mapFragment).commitAllowingStateLoss()
                mapFragment.getMapAsync { onMapInitialized(it) }
            }, resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
        } catch (e: Exception) {
            PLog.e(TAG, "afterViews()", e)
        }

    }

    /**
     * Each request code checks its own result differently. The camera result needs RESULT_OK,
     * while the gallery result only needs non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PLog.d(TAG, "onActivityResult called with requestCode($requestCode) and resultCode($resultCode)")
        when (requestCode) {
            Constants.CAMERA_REQUEST -> {
                PLog.d(TAG, "picture taken")
                if (resultCode == Activity.RESULT_OK) {
                    // CAMERA_REQUEST resizes the captured file in place to 800x1200 and uploads it
                    // at once. GALLERY_RESULT resizes off the calling thread, and the upload
                    // happens later in onAfterResize.
                    BitmapHelper.resizeBitmapFile(imageFile!!, 800, 1200)
                    sendAddImageRequest()
                }
            }
            // Null data means no picture was picked, so the user gets a toast and nothing is
            // uploaded.
            Constants.GALLERY_RESULT -> {
                if (data != null) {
                    PLog.d(TAG, "onActivityResult called with uri = ${data.data.toString()}")
                    val selectedImage = data.data
                    val resizeImageTask = PResizeImageTask(this@ServiceDetailActivity, selectedImage, 800, 1200, this)
                    resizeImageTask.execute()
                } else {
                    Toast.makeText(this@ServiceDetailActivity, getString(R.string.str_no_file_choosed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Tags the upload with SECTION and the service id. Without an imageFile, the user only gets a
     * toast.
     */
    private fun sendAddImageRequest() {
        val addImageRequest = AddImageRequest(this, this)
        if (imageFile != null) {
            addImageRequest.addSection(SECTION, service!!.id)
            addImageRequest.addImage(imageFile!!)
            addImageRequest.sendRequest()
        } else {
            Toast.makeText(this, R.string.str_no_file_choosed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Starts a call only when the record has a non-empty telephone.
     */
    fun onCallItemClicked(clickedView: View) {
        PLog.d(TAG, "onCallItemClicked called")
        val phoneNumber = service!!.telephone
        if (!phoneNumber.isNullOrEmpty()) {
            call(service!!.telephone)
        }
    }

    /**
     * With no images the grid gets no adapter and no click handler. Every cell opens the same
     * full-screen viewer whatever its position.
     */
    fun initImageContainer(service: Servie) {
        PLog.d(TAG, "initImageContainer called")
        if (service.images.isNotEmpty()) {
            adapter = GridAdapter(this, service.images)
            imageContainer.adapter = adapter
            imageContainer.isExpanded = true
            imageContainer.invalidate()

            imageContainer.onItemClick { parent, view, position, id ->
                PLog.d(TAG, "click on the position=" + position)
                showFullScreenImage()
            }
        }
    }

    /**
     * Passes the whole image list as a JSON string extra, and FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing viewer in the task.
     */
    private fun showFullScreenImage() {
        val intent = Intent(this, ViewPagerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val images = service!!.images
        intent.putExtra(Constants.IMAGES, AbstractBaseModel.convertToJson(images.toTypedArray()))
        startActivity(intent)
    }

    /**
     * The like key is SECTION plus the id, so id "42" gives "Service42". The count is raised and
     * shown locally before the server request, then the updated record is saved, so the screen
     * does not wait for the network. An already-liked key only shows a dialog.
     */
    fun onLikeClicked(v: View) {
        PLog.d(TAG, "onLikeClicked called")
        if (!LikePrefModel.getInstance().isAlreadyLiked(SECTION + service?.id)) {
            service?.nb_like = service?.nb_like?.inc()
            LikePrefModel.getInstance().setLiked(SECTION + service?.id)
            // update UI
            (findViewById(R.id.tvLike) as FontTextView).text = String.format(getString(R.string.recommended_by), service?.nb_like)
            // increment like actually
            val request = IncrementLikeRequest(service!!.id, SECTION, this, this)
            request.sendRequest()
            // update database
            CalrarioApplication.daoSession.insertOrReplace(service)
            LikePrefModel.getInstance().setLiked(SECTION + service?.id)
        } else {
            SimpleDialogFragment.createBuilder(this,
                    supportFragmentManager).setTitle(R.string.oups).setMessage(R.string.already_liked).setNegativeButtonText(R.string.str_ok).show()
        }

    }

    /**
     * SECTION serves both as the upload section and as the prefix of the like key, so changing it
     * resets the stored likes.
     */
    companion object {
        const val TAG = "ServiceDetailActivity"
        const val SECTION = "Service"
    }
}
