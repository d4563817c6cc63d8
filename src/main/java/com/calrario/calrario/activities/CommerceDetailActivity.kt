/*
 * Shows one commerce record loaded from the local DAO by the "id" intent extra: text fields,
 * opening hours, a header image, an image grid and a map marker. Photos from the camera or gallery
 * are resized and uploaded through AddImageRequest under SECTION and the commerce id. The gallery
 * path goes through PResizeImageTask, whose onAfterResize callback writes the file and then
 * uploads it. Likes are keyed in LikePrefModel by SECTION plus id, counted locally, saved to the
 * DAO and sent to the server. commerce is set once in onCreate, and the later handlers dereference
 * it with !!.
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
import com.calrario.calrario.models.Commerce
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

class CommerceDetailActivity : AbstractItemDetailActivity(), IResizeImageListener {

    /**
     * Stays null until onCreate loads it from the DAO; every later handler reads it from here.
     */
    private var commerce: Commerce? = null

    /**
     * Resolved on first access, which happens in initImageContainer after super.onCreate has run.
     */
    private val imageContainer: ExpandableGridView by lazy {
        findViewById(R.id.imageContainer) as ExpandableGridView
    }

    /**
     * Runs once the gallery resize finishes. The bitmap must be written to the file before
     * sendAddImageRequest reads imageFile, so these two calls stay in this order.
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
        val id = intent.getStringExtra("id")
        PLog.d(TAG, "selected commerce id is $id")
        commerce = CalrarioApplication.daoSession.commerceDao.load(id)

        findViewById<FontTextView>(R.id.tvTitle).text = commerce?.nom
        findViewById<FontTextView>(R.id.tvAddress).text = commerce?.adresse
        findViewById<FontTextView>(R.id.tvProximite).text = commerce?.proximite
        findViewById<FontTextView>(R.id.tvPrix).text = commerce?.prix
        findViewById<FontTextView>(R.id.tvWeb).text = commerce?.url_web
        findViewById<FontTextView>(R.id.tvLike).text = String.format(getString(R.string.recommended_by), commerce?.nb_like)
        findViewById<FontTextView>(R.id.tvDescription).text = commerce?.description
        findViewById<FontTextView>(R.id.tvMail).text = commerce?.mail

        // Hours show only when semaine is non-empty. The second line is added only when both midi
        // and soir are present, so "Lun-Ven", "12h" and "19h" give "Lun-Ven\n12h / 19h". If midi
        // or soir is empty, only semaine is shown.
        if (!TextUtils.isEmpty(commerce?.semaine)) {
            if (TextUtils.isEmpty(commerce?.midi)) {
                findViewById<FontTextView>(R.id.tvHoraire).text = commerce?.semaine.toString()
            } else {
                if (TextUtils.isEmpty(commerce?.soir)) {
                    findViewById<FontTextView>(R.id.tvHoraire).text = commerce?.semaine.toString()
                } else {
                    findViewById<FontTextView>(R.id.tvHoraire).text = "${commerce?.semaine}\n${commerce?.midi} / ${commerce?.soir}"
                }
            }
        }

        // The header uses only the first image. Its URL is requested at screen width for both
        // dimensions.
        if (commerce?.images?.isNotEmpty()!!) {
            findViewById<WebImageView>(R.id.wvImage).setImageUrl(BitmapHelper.getYairURLFromImgSourceUrl(commerce?.images?.get(0)?.url, Screen.getWidth(this), Screen.getWidth(this), false))
            PLog.d(TAG, "image usr is ${findViewById<WebImageView>(R.id.wvImage).imageUrl}")
            findViewById<WebImageView>(R.id.wvImage).loadImage()
        }

        initImageContainer(commerce!!)
        initMap()
    }

    fun onMapInitialized(googleMap: GoogleMap) {
        if (commerce!!.locations.isNotEmpty()) {
            if (!TextUtils.isEmpty(commerce!!.locations[0].lat)) {
                if (!TextUtils.isEmpty(commerce!!.locations[0].lon)) {
                    val latitude = commerce!!.locations[0].lat.toDouble()
                    val longtitude = commerce!!.locations[0].lon.toDouble()
                    val location = LatLng(latitude, longtitude)
                    googleMap.addMarker(MarkerOptions().position(location))
                    zoomMapToPosition(location, googleMap)
                }
            }
        }
    }

    /**
     * The map fragment is added after a delay of the platform's medium animation time.
     * commitAllowingStateLoss lets the delayed transaction go through even if state has already
     * been saved when the runnable fires.
     */
    private fun initMap() {
        try {
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    val mapFragment = SupportMapFragment.newInstance()
                    supportFragmentManager.beginTransaction().add(R.id.mapContainer, mapFragment).commitAllowingStateLoss()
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
        PLog.d(TAG, "onActivityResult called with requestCode($requestCode) and resultCode($resultCode)")
        when (requestCode) {
            // The camera wrote to imageFile. Here it is resized in place to 800 by 1200 and
            // uploaded straight away, with no callback involved.
            Constants.CAMERA_REQUEST -> {
                PLog.d(TAG, "picture taken")
                if (Activity.RESULT_OK == resultCode) {
                    BitmapHelper.resizeBitmapFile(imageFile!!, 800, 1200)
                    sendAddImageRequest()
                }
            }
            // For GALLERY_RESULT the chosen file comes in as data's URI. Resizing is asynchronous,
            // so the upload starts later from onAfterResize, not here.
            Constants.GALLERY_RESULT -> {
                if (data != null) {
                    PLog.d(TAG, "onActivityResult called with uri = ${data.data.toString()}")

                    val resizeImageTask = PResizeImageTask(this, data.data, 800, 1200, this)
                    resizeImageTask.execute()
                } else {
                    Toast.makeText(this, getString(R.string.str_no_file_choosed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Shared by the camera and gallery paths. With no imageFile, the user gets a toast and nothing
     * is sent.
     */
    private fun sendAddImageRequest() {
        val addImageRequest = AddImageRequest(this, this)
        if (imageFile != null) {
            addImageRequest.addSection(SECTION, commerce!!.id)
            addImageRequest.addImage(imageFile!!)
            addImageRequest.sendRequest()
        } else {
            Toast.makeText(this, R.string.str_no_file_choosed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The call is made only when telephone is neither null nor empty; otherwise the click does
     * nothing.
     */
    fun onCallItemClicked(clickedView: View) {
        PLog.d(TAG, "onCallItemClicked called")
        val phoneNumber: String? = commerce!!.telephone
        if (!phoneNumber.isNullOrEmpty()) {
            call(commerce!!.telephone)
        }
    }

    /**
     * With an empty image list, the grid gets no adapter and no click handler.
     */
    fun initImageContainer(commerce: Commerce) {
        PLog.d(TAG, "initImageContainer called")
        if (!commerce.images.isEmpty()) {
            adapter = GridAdapter(this, commerce.images)
            imageContainer.setAdapter(adapter)
            imageContainer.isExpanded = true
            imageContainer.invalidate()
            // Every position opens the same viewer with the whole image list; the position is only
            // logged.
            imageContainer.onItemClick { _, _, position, _ ->
                PLog.d(TAG, "click on the position=$position")
                showFullScreenImage()
            }
        }
    }

    /**
     * The images travel as one JSON string under Constants.IMAGES. FLAG_ACTIVITY_CLEAR_TOP clears
     * any activities above an existing ViewPagerActivity in the task.
     */
    private fun showFullScreenImage() {
        val intent = Intent(this, ViewPagerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra(Constants.IMAGES, AbstractBaseModel.convertToJson(commerce!!.images.toTypedArray()))
        startActivity(intent)
    }

    fun onLikeClicked(v: View) {
        PLog.d(TAG, "onLikeClicked called")
        val likePrefModel = LikePrefModel.getInstance()
        // The like key is SECTION followed by the id, so id "12" gives "Commerce12". A key that
        // is already stored shows the dialog instead of sending a second increment.
        if (!likePrefModel.isAlreadyLiked(SECTION + commerce?.id)) {
            // The count goes up locally first, so a count of 4 shows 5 right away. A null nb_like
            // stays null.
            commerce?.nb_like = commerce?.nb_like?.plus(1)
            likePrefModel.setLiked(SECTION + commerce?.id)

            findViewById<FontTextView>(R.id.tvLike).text = String.format(getString(R.string.recommended_by), commerce?.nb_like)
            val incrementLikeRequest = IncrementLikeRequest(commerce!!.id, SECTION, this, this)
            incrementLikeRequest.sendRequest()
            // The updated count is stored locally, so reloading this record shows it without
            // waiting for the server.
            CalrarioApplication.daoSession.insertOrReplace(commerce)
            likePrefModel.setLiked(SECTION + commerce?.id)
        } else {
            SimpleDialogFragment.createBuilder(this, supportFragmentManager).setTitle(R.string.oups).setMessage(R.string.already_liked).setNegativeButtonText(R.string.str_ok).show()
        }
    }

    companion object {
        /**
         * JvmField exposes SECTION as a static field to Java callers.
         */
        @JvmField
        val SECTION = "Commerce"
    }
}
