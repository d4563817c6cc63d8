/*
 * Shows one leisure entry, loaded from the local DAO by the "id" intent extra, as text fields,
 * opening hours, a header image, an expandable image grid and a map marker. Photos the user adds
 * come back through onActivityResult. Camera shots are resized on imageFile and uploaded at once,
 * while gallery picks go through PResizeImageTask, whose onAfterResize callback saves the bitmap
 * and then uploads. Likes are counted once per key built from SECTION and the entry id, shown on
 * screen, sent to the server and written back to the DAO. Map creation is delayed so it runs after
 * onCreate returns.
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
import com.calrario.calrario.models.LikePrefModel
import com.calrario.calrario.models.Loisir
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

class LoisirDetailActivity : AbstractItemDetailActivity(), IResizeImageListener {
    /**
     * Runs when the gallery resize finishes. The bitmap must be written to imageFile before
     * sendAddImageRequest, which reads that file and shows a toast instead when it is null.
     */
    override fun onAfterResize(bitmap: Bitmap?) {
        saveBitmapToFile(bitmap)
        sendAddImageRequest()
    }

    override fun onPreResize() {}

    override fun onResizeProcess(bitmap: Bitmap?) {}

    /**
     * Set once in onCreate; later handlers dereference it with !! and rely on that load having
     * happened.
     */
    private var loisir: Loisir? = null
    /**
     * Lazy so the view lookup happens on first use, after the layout is in place.
     */
    private val imageContainer: ExpandableGridView by lazy {
        findViewById(R.id.imageContainer) as ExpandableGridView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val loisirId: String = intent.getStringExtra("id")
        PLog.d(TAG, "selected education id is $loisirId")
        loisir = CalrarioApplication.daoSession.loisirDao.load(loisirId)
        findViewById<FontTextView>(R.id.tvTitle).text = loisir?.nom
        findViewById<FontTextView>(R.id.tvAddress).text = loisir?.adresse
        findViewById<FontTextView>(R.id.tvProximite).text = loisir?.proximite
        findViewById<FontTextView>(R.id.tvPrix).text = loisir?.prix
        findViewById<FontTextView>(R.id.tvWeb).text = loisir?.url_web
        findViewById<FontTextView>(R.id.tvLike).text = String.format(getString(R.string.recommended_by), loisir?.nb_like)
        findViewById<FontTextView>(R.id.tvDescription).text = loisir?.description
        findViewById<FontTextView>(R.id.tvMail).text = loisir?.mail

        // Hours text is semaine alone, or semaine with midi and soir on a second line only when
        // all three are non-empty. With "Lun-Ven", "12h" and "19h" it reads "Lun-Ven\n12h / 19h".
        // If soir is empty only "Lun-Ven" is shown, so midi is dropped too. If semaine is empty
        // tvHoraire is not set here.
        if (!TextUtils.isEmpty(loisir?.semaine)) {
            if (!TextUtils.isEmpty(loisir?.midi)) {

                if (!TextUtils.isEmpty(loisir?.soir))
                    findViewById<FontTextView>(R.id.tvHoraire).text = "${loisir?.semaine}\n${loisir?.midi} / ${loisir?.soir}"
                else findViewById<FontTextView>(R.id.tvHoraire).text = loisir?.semaine.toString()
            } else findViewById<FontTextView>(R.id.tvHoraire).text = loisir?.semaine.toString()
        }

        // Only the first image becomes the header, requested with the screen width for both
        // dimensions.
        if (loisir?.images?.isNotEmpty()!!) {
            findViewById<WebImageView>(R.id.wvImage).setImageUrl(BitmapHelper.getYairURLFromImgSourceUrl(loisir?.images?.get(0)?.url, Screen.getWidth(this), Screen.getWidth(this), false))
            PLog.d(TAG, "image usr is " + findViewById<WebImageView>(R.id.wvImage).imageUrl)
            findViewById<WebImageView>(R.id.wvImage).loadImage()
        }

        initImageContainer(loisir!!)
        initMap()
    }

    fun onMapInitialized(googleMap: GoogleMap) {
        // Only the first location gets a marker. Both coordinates must be non-empty strings before
        // they are parsed as doubles.
        if (!loisir!!.locations.isEmpty()) {
            if (!TextUtils.isEmpty(loisir!!.locations[0].lat) && !TextUtils.isEmpty(loisir!!.locations[0].lon)) {
                val lat = java.lang.Double.parseDouble(loisir!!.locations[0].lat)
                val lon = java.lang.Double.parseDouble(loisir!!.locations[0].lon)

                val position = LatLng(lat, lon)

                googleMap.addMarker(MarkerOptions().position(position))
                zoomMapToPosition(position, googleMap)
            }
        }
    }

    private fun initMap() {
        try {
            // The fragment is added after the medium animation duration. commitAllowingStateLoss
            // lets the commit run even if state was saved before the delay ended. The try only
            // covers scheduling; errors inside the posted block are not caught here.
            val handler = Handler()
            handler.postDelayed({
                val mapFragment = SupportMapFragment.newInstance()
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.add(R.id.mapContainer, mapFragment)
                fragmentTransaction.commitAllowingStateLoss()

                mapFragment.getMapAsync { googleMap ->
                    onMapInitialized(googleMap)
                }
            }, resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())

        } catch (e: Exception) {
            PLog.e(TAG, "afterViews()", e)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PLog.d(TAG, "onActivityResult called with requestCode($requestCode) and resultCode($resultCode)")
        // requestCode picks the path. CAMERA_REQUEST proceeds only on RESULT_OK and resizes
        // imageFile to 800 by 1200 before uploading. GALLERY_RESULT checks only that data is
        // non-null, then hands the chosen Uri to a resize task that ends in onAfterResize.
        when (requestCode) {
            Constants.CAMERA_REQUEST -> {
                PLog.d(TAG, "picture taken")
                if (resultCode == RESULT_OK) {
                    BitmapHelper.resizeBitmapFile(imageFile!!, 800, 1200)
                    sendAddImageRequest()
                }
            }
            Constants.GALLERY_RESULT -> if (data != null) {
                PLog.d(TAG, "onActivityResult called with uri = " + data.data.toString())
                val selectedImage = data.data
                val resizeImageTask = PResizeImageTask(this@LoisirDetailActivity, selectedImage,
                        800, 1200, this)
                resizeImageTask.execute()
            } else
                Toast.makeText(this, getString(R.string.str_no_file_choosed),
                        Toast.LENGTH_SHORT).show()
        }
    }

    private fun sendAddImageRequest() {

        val addImageRequest = AddImageRequest(this, this)
        if (imageFile != null) {
            // The upload is tagged with SECTION and the entry id so the image is attached to this
            // entry.
            addImageRequest.addSection(SECTION, loisir!!.id)
            addImageRequest.addImage(imageFile!!)
            addImageRequest.sendRequest()
        } else
            Toast.makeText(this, R.string.str_no_file_choosed, Toast.LENGTH_SHORT).show()
    }

    /**
     * Bound to a view click. It does nothing when no phone number is stored.
     */
    fun onCallItemClicked(clickedView: View) {
        PLog.d(TAG, "onCallItemClicked called")

        if (!TextUtils.isEmpty(loisir!!.telephone))
            call(loisir!!.telephone)
    }

    fun initImageContainer(loisir: Loisir) {
        PLog.d(TAG, "initImageContainer called")
        // The grid is filled only when the entry has images. Every tap opens the full-screen pager
        // with the whole list, whatever cell was tapped, because position is only logged.
        if (!loisir.images?.isEmpty()!!) {
            adapter = GridAdapter(this, loisir.images)
            imageContainer.adapter = adapter
            imageContainer.setExpanded(true)
            imageContainer.invalidate()
            imageContainer.onItemClick { parent, view, position, id ->
                PLog.d(TAG, "click on the position=$position")
                showFullScreenImage()
            }
        }
    }

    private fun showFullScreenImage() {
        val i = Intent(this, ViewPagerActivity::class.java)
        // With CLEAR_TOP, an existing ViewPagerActivity in the task is brought forward and the
        // activities above it are closed.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The whole image list is passed as JSON under IMAGES.
        i.putExtra(Constants.IMAGES, AbstractBaseModel.convertToJson(loisir!!.images.toTypedArray()))
        startActivity(i)
    }

    fun onLikeClicked(v: View) {
        PLog.d(TAG, "onLikeClicked called")
        // The like key for id "42" is "Sortir42". The count is raised locally before the server
        // request, and the entry is saved with insertOrReplace so reopening the screen shows the
        // new count. A second tap finds the key and shows the already-liked dialog instead.
        if (!LikePrefModel.getInstance().isAlreadyLiked(SECTION + loisir?.id)) {
            loisir?.nb_like = loisir?.nb_like?.plus(1)
            LikePrefModel.getInstance().setLiked(SECTION + loisir?.id)

            findViewById<FontTextView>(R.id.tvLike).text = String.format(getString(R.string.recommended_by), loisir?.nb_like)

            val incrementLikeRequest = IncrementLikeRequest(loisir!!.id, SECTION, this, this)
            incrementLikeRequest.sendRequest()
            CalrarioApplication.daoSession.insertOrReplace(loisir)
            LikePrefModel.getInstance().setLiked(SECTION + loisir?.id)
        } else {
            SimpleDialogFragment.createBuilder(this, supportFragmentManager).setTitle(R.string.oups).setMessage(R.string.already_liked).setNegativeButtonText(R.string.str_ok).show()
        }
    }

    companion object {
        @JvmField
        val SECTION = "Sortir"
    }


}
