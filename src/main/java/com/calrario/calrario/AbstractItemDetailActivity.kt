/*
 * Abstract base for item detail screens: it supplies the item_detail layout, places phone calls
 * behind the CALL_PHONE permission, and shows toasts for add-image request results. call stores
 * the number and dials only when requestPermission returns true. When the permission answer for
 * CALL_REQUEST comes back, onRequestPermissionsResult runs call again with that stored number. The
 * number is written to and read from the saved state under the "number" key, so a retry still has
 * it after the screen is recreated.
 */
package com.calrario.calrario

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import com.calrario.calrario.activities.CalrarioSubmenuActivity
import com.calrario.calrario.adapters.GridAdapter
import com.calrario.calrario.requests.AbstractCalrarioRequest
import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb

/**
 * An abstract activity representing a single Item detail screen.
 */
@SuppressLint("Registered")
abstract class AbstractItemDetailActivity : CalrarioSubmenuActivity() {

    override fun getMainLayoutID(): Int {
        return R.layout.item_detail
    }

    /**
     * Nothing in this class assigns it, so it stays null until a subclass sets it.
     */
    protected var adapter: GridAdapter? = null

    /**
     * Read by onRequestPermissionsResult to retry the call. Kept across a recreation of the screen.
     */
    var number: String? = null

    fun call(number: String) {
        this.number = number

        if (requestPermission(Manifest.permission.CALL_PHONE, Constants.CALL_REQUEST)) {
            // The number is appended to the tel: scheme as given, so "0601020304" becomes the URI
            // tel:0601020304.
            val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number))
            // resolveActivity gives null when no installed app handles ACTION_CALL, and
            // startActivity would then throw, so a toast is shown instead.
            if (callIntent.resolveActivity(packageManager) != null) {
                startActivity(callIntent)
            } else {
                Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // If grantResults is empty, as when the request is interrupted, firstOrNull returns null
        // and no retry happens.
        when (requestCode) {
            // After the permission is granted, CALL_REQUEST re-enters call with the stored number,
            // which checks the permission again before dialing.
            Constants.CALL_REQUEST -> if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                // If no number was stored, nothing is dialed.
                number?.let { call(it) }
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onRestoreInstanceState.
        outState.putString("number", number)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // If the key is absent, number becomes null and a later permission grant dials nothing.
        number = savedInstanceState.getString("number")
    }

    companion object {

        /**
         * The map zoom level.
         */
        const val ZOOM_LEVEL = 11f
    }

    override fun onGetResponse(response: String?, mode: Verb?, requestType: Int, url: String?, bundle: Bundle?) {
        super.onGetResponse(response, mode, requestType, url, bundle)

        // Only REQUEST_TYPE_ADD_IMAGE gets a toast; other request types are left to the superclass
        // call above.
        when (requestType) {
            AbstractCalrarioRequest.REQUEST_TYPE_ADD_IMAGE -> Toast.makeText(this, "La photo est ajoutée avec succès !", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailedToGetResponse(statusCode: Int, failedResponse: String?, mode: Verb?, requestType: Int, bundle: Bundle?) {
        super.onFailedToGetResponse(statusCode, failedResponse, mode, requestType, bundle)
        // As in onGetResponse, only a failed REQUEST_TYPE_ADD_IMAGE shows a toast.
        when (requestType) {
            AbstractCalrarioRequest.REQUEST_TYPE_ADD_IMAGE -> Toast.makeText(this, "Failed to add image !", Toast.LENGTH_SHORT).show()
        }
    }

}
