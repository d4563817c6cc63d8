/*
 * Shows one restaurant, loaded from the local DAO by the "id" extra, as text fields, a header
 * image, an image grid and a map with a marker that is created after a short delay. Photos are
 * added two ways: a gallery pick is resized by PResizeImageTask, which reports back through
 * onAfterResize to save and upload it, while a camera shot is resized in imageFile and uploaded
 * straight from onActivityResult. Liking bumps the local count, records the like in LikePrefModel
 * under SECTION plus the id, sends IncrementLikeRequest and stores the restaurant again. Every
 * later method assumes onCreate has already loaded restaurant.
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
import com.calrario.calrario.models.Image
import com.calrario.calrario.models.LikePrefModel
import com.calrario.calrario.models.Restaurant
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

class RestaurantDetailActivity : AbstractItemDetailActivity(), IResizeImageListener {
    /**
     * Null until onCreate loads it; later methods dereference it with !!.
     */
    private var restaurant: Restaurant? = null

    /**
     * The bitmap is saved before the upload, because sendAddImageRequest sends whatever imageFile
     * holds.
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
        // Declared as non-null String, so a missing "id" extra throws here.
        val restaurantId: String = intent.getStringExtra("id")
        PLog.d(CalrarioPhotoActivity.TAG, "selected education id is " + restaurantId)
        // Loads by primary key; the text views below use safe calls, but the image check and
        // initImageContainer require a loaded row.
        restaurant = CalrarioApplication.daoSession.restaurantDao.load(restaurantId)
        (findViewById<View>(R.id.tvTitle) as FontTextView).text = restaurant?.nom
        (findViewById<View>(R.id.tvAddress) as FontTextView).text = restaurant?.adresse
        (findViewById<View>(R.id.tvProximite) as FontTextView).text = restaurant?.proximite
        (findViewById<View>(R.id.tvPrix) as FontTextView).text = restaurant?.prix
        (findViewById<View>(R.id.tvWeb) as FontTextView).text = restaurant?.url_web
        (findViewById<View>(R.id.tvLike) as FontTextView).text = String.format(getString(R.string.recommended_by), restaurant?.nb_like)
        (findViewById<View>(R.id.tvDescription) as FontTextView).text = restaurant?.description
        (findViewById<View>(R.id.tvMail) as FontTextView).text = restaurant?.mail
        // Hours are built only when semaine is set; the lunch and evening slots are added only if
        // both are present. For example, semaine "Lun-Ven", midi "12h-14h" and soir "19h-22h" give
        // "Lun-Ven\n12h-14h / 19h-22h". Otherwise semaine is shown alone, and with no semaine the
        // layout's text stays.
        if (!TextUtils.isEmpty(restaurant?.semaine)) {
            if (!TextUtils.isEmpty(restaurant?.midi)) {
                if (!TextUtils.isEmpty(restaurant?.soir)) {
                    (findViewById<View>(R.id.tvHoraire) as FontTextView).text = "${restaurant?.semaine}\n${restaurant?.midi} / ${restaurant?.soir}"
                } else {
                    (findViewById<View>(R.id.tvHoraire) as FontTextView).text = restaurant?.semaine.toString()
                }
            } else {
                (findViewById<View>(R.id.tvHoraire) as FontTextView).text = restaurant?.semaine.toString()
            }
        }
        // The first image becomes the header, requested at screen width for both sides, so it is
        // square.
        if (restaurant?.images?.isNotEmpty()!!) {
            (findViewById<View>(R.id.wvImage) as WebImageView).setImageUrl(BitmapHelper.getYairURLFromImgSourceUrl(restaurant?.images?.get(0)?.url,
                    Screen.getWidth(this),
                    Screen.getWidth(this), false))
            PLog.d(CalrarioPhotoActivity.TAG, "image usr is " + (findViewById<View>(R.id.wvImage) as WebImageView).imageUrl)
            (findViewById<View>(R.id.wvImage) as WebImageView).loadImage()
        }
        initImageContainer(restaurant!!)
        initMap()

    }

    /**
     * Only the first location is used, and nothing is drawn when its lat or lon is empty. The
     * strings are parsed with parseDouble, so text such as "48.85" works and non-numeric text
     * throws NumberFormatException.
     */
    fun onMapInitialized(googleMap: GoogleMap) {
        if (!restaurant!!.locations.isEmpty()) {
            if (!TextUtils.isEmpty(restaurant!!.locations[0].lat) &&
                    !TextUtils.isEmpty(restaurant!!.locations[0].lon)) {
                val lat = java.lang.Double.parseDouble(restaurant!!.locations[0].lat)
                val lon = java.lang.Double.parseDouble(restaurant!!.locations[0].lon)
                val pos = LatLng(lat, lon)
                googleMap.addMarker(MarkerOptions()
                        .position(pos))
                zoomMapToPosition(pos, googleMap)
            }
        }
    }

    /**
     * Lazy, so the lookup runs on first use in initImageContainer, after the content view exists.
     */
    private val imageContainer by lazy {
        findViewById<View>(R.id.imageContainer) as ExpandableGridView
    }

    private fun initMap() {
        try {
            // The map fragment is added after the medium animation time. commitAllowingStateLoss
            // keeps the commit from throwing if the state was saved during that delay.
            Handler().postDelayed({
                val mapFragment = SupportMapFragment.newInstance()
                supportFragmentManager.beginTransaction()
                        .add(R.id.mapContainer, mapFragment).commitAllowingStateLoss()
                mapFragment.getMapAsync({ googleMap -> onMapInitialized(googleMap) })

            }, resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())

        } catch (e : Exception) {
            PLog.e(CalrarioPhotoActivity.TAG, "afterViews()", e)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PLog.d(CalrarioPhotoActivity.TAG,
                "onActivityResult called with requestCode(" + requestCode + ") and resultCode(" + resultCode + ")")
        // Gallery results go through the async resize, which calls back into onAfterResize. Camera
        // results are resized in place and uploaded immediately.
        when (requestCode) {
            Constants.GALLERY_RESULT -> {
                // resultCode is not checked here, and a null data intent is reported as no file
                // chosen.
                if (data != null) {
                    PLog.d(CalrarioPhotoActivity.TAG, "onActivityResult called with uri = " + data.getData().toString())
                    val selectedImage = data.getData()
                    // Scales the picked image to 800 by 1200, the same bounds used for camera
                    // shots.
                    val resizeImageTask = PResizeImageTask(this, selectedImage, 800,
                            1200, this)
                    resizeImageTask.execute()
                } else {
                    Toast.makeText(this, getString(R.string.str_no_file_choosed), Toast.LENGTH_SHORT).show()
                }

            }
            Constants.CAMERA_REQUEST -> {
                PLog.d(CalrarioPhotoActivity.TAG, "picture taken")
                // imageFile must already be set when the camera returns RESULT_OK, or the !!
                // throws.
                if (resultCode == RESULT_OK) {
                    BitmapHelper.resizeBitmapFile(imageFile!!, 800,
                            1200)
                    sendAddImageRequest()
                }
            }
        }
    }

    private fun sendAddImageRequest() {
        val addImageRequest = AddImageRequest(this, this)
        if (imageFile != null) {
            // The section name and restaurant id tell the request which item the image belongs to.
            addImageRequest.addSection(SECTION, restaurant!!.id)
            addImageRequest.addImage(imageFile!!)
            addImageRequest.sendRequest()
        } else {
            Toast.makeText(this, R.string.str_no_file_choosed, Toast.LENGTH_SHORT).show()
        }
    }

    fun onCallItemClicked(clickedView: View) {
        PLog.d(CalrarioPhotoActivity.TAG, "onCallItemClicked called")
        // Dials only when a non-empty number is stored.
        if (restaurant!!.getTelephone() != null && restaurant!!.getTelephone().length != 0) {
            call(restaurant!!.getTelephone())
        }
    }

    @SuppressWarnings("unchecked")
    fun initImageContainer(restaurant: Restaurant) {
        PLog.d(CalrarioPhotoActivity.TAG, "initImageContainer called")
        // With no images the grid keeps no adapter and no click handler.
        if (!restaurant.images.isEmpty()) {
            adapter = GridAdapter(this, restaurant.images)
            imageContainer.adapter = adapter
            // Expanding the grid lets it show every row instead of scrolling inside the page.
            imageContainer.isExpanded = true
            imageContainer.invalidate()

            // The clicked position is logged but not passed on, so the viewer always receives the
            // whole image list.
            imageContainer.onItemClick { parent, view, position, id ->
                PLog.d(CalrarioPhotoActivity.TAG, "click on the position=" + position)
                showFullScreenImage()
            }
        }
    }

    private fun showFullScreenImage() {
        val intent = Intent(this, ViewPagerActivity::class.java)
        // CLEAR_TOP reuses an existing ViewPagerActivity in the task instead of stacking a second
        // copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val images = restaurant!!.images
        // The images are sent as a JSON string of the full array.
        intent.putExtra(Constants.IMAGES, AbstractBaseModel.convertToJson(images.toTypedArray<Image>()))
        this@RestaurantDetailActivity.startActivity(intent)
    }

    fun onLikeClicked(v: View) {
        PLog.d(CalrarioPhotoActivity.TAG, "onLikeClicked called")
        // Likes are keyed by SECTION plus the id, for example "Restaurant42", so each restaurant
        // can be liked once on this device.
        if (!LikePrefModel.getInstance().isAlreadyLiked(SECTION + restaurant?.id)) {
            // A null nb_like is left as is, so the count is only bumped when it exists.
            restaurant?.nb_like?.let {
                restaurant?.nb_like = it + 1
            }
            LikePrefModel.getInstance()
                    .setLiked(SECTION + restaurant?.id)
            (findViewById<View>(R.id.tvLike) as FontTextView).text = String.format(getString(R.string.recommended_by), restaurant?.nb_like)
            val request = IncrementLikeRequest(restaurant!!.id, SECTION, this, this)
            request.sendRequest()

            // Persists the new count so it survives reloading this screen from the DAO.
            CalrarioApplication.daoSession.insertOrReplace(restaurant)
            LikePrefModel.getInstance()
                    .setLiked(SECTION + restaurant?.id)
        } else {
            // A repeated like only shows this dialog, and nothing is sent.
            SimpleDialogFragment.createBuilder(this,
                    supportFragmentManager)
                    .setTitle(R.string.oups)
                    .setMessage(R.string.already_liked)
                    .setNegativeButtonText(R.string.str_ok)
                    .show()
        }
    }

    companion object {
        /**
         * Used both as the upload section and as the prefix of like keys.
         */
        const val SECTION = "Restaurant"
    }

}
