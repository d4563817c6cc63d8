/*
 * Base activity for screens that add a photo from the camera or the gallery and warn with a
 * snackbar while the network is down. onClickAddPhoto shows a bottom sheet whose item taps arrive
 * at onMenuItemClick. The camera path asks for the camera permission first, then runs startCamera
 * either at once or from onRequestPermissionsResult after a grant. startCamera and
 * saveBitmapToFile both use images/item_image.jpg under the app's files directory and record it in
 * imageFile. Network listening runs only between onResume and onPause.
 */
package com.calrario.calrario.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View

import com.cocosw.bottomsheet.BottomSheet
import com.calrario.calrario.R
import com.calrario.calrario.utiles.Constants
import com.lorvotor.activities.PAbstractNetworkActivity
import com.lorvotor.common.utiles.C4SnackHelper
import com.lorvotor.framework.utiles.BitmapHelper
import com.lorvotor.framework.utiles.PLog

import java.io.File

import org.jetbrains.anko.contentView

abstract class CalrarioPhotoActivity : PAbstractNetworkActivity(),
MenuItem.OnMenuItemClickListener {
    companion object {
        const val TAG = "CalrarioPhotoActivity"
        const val imageFileName: String= "item_image.jpg"
    }

    /**
     * Built on first use, after the content view exists; the same snackbar instance is shown on
     * disconnect and dismissed on reconnect.
     */
    val networkSnack by lazy { C4SnackHelper.snackGenericNetworkWarning(contentView).snackbar }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        startListeningForNetworkChanges()
    }

    override fun onPause() {
        super.onPause()
        stopListeningForNetworkChanges()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // CAMERA_REQUEST is also the camera permission request code. A grant for it starts the
        // camera.
        if (requestCode == Constants.CAMERA_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    /**
     * Uses the same fixed path as the camera, so each save replaces the previous image and leaves
     * imageFile pointing at it.
     */
    protected fun saveBitmapToFile(bitmap: Bitmap?) {
        var imageFilePath = File(this.filesDir, "images")
        if (!imageFilePath.exists()) {
            imageFilePath.mkdir()
        }
        imageFile = File(imageFilePath, imageFileName)
        if (imageFile!!.exists()) {
            imageFile!!.createNewFile()
        }
        BitmapHelper.saveToFile(imageFile, bitmap)
    }

    protected fun startCamera() {
        val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no app able to handle the capture intent, nothing happens and imageFile is left
        // unchanged.
        if (i.resolveActivity(this.packageManager) != null) {
            var imageFilePath = File(this.filesDir, "images")
            if (!imageFilePath.exists()) {
                imageFilePath.mkdir()
            }
            imageFile = File(imageFilePath, imageFileName)
            if (imageFile!!.exists()) {
                // Deleting the old file keeps an earlier photo from being taken for the new
                // capture's output.
                imageFile!!.delete()
            }
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the images folder, or this call throws.
            imageFileUri = FileProvider.getUriForFile(this, "com.calrario.calrario.activities.CalrarioNewItemActivity", imageFile)
            // From Lollipop on, the flag on the intent reaches the camera app through the output
            // URI; on older versions write and read access is granted to each package that can
            // handle the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                val resInfoList = this.packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    grantUriPermission(packageName, imageFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }

            i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri)
            startActivityForResult(i, Constants.CAMERA_REQUEST)
        }

    }

    /**
     * Null until startCamera or saveBitmapToFile runs; subclasses read them when handling results.
     */
    protected var imageFile: File? = null
    protected var imageFileUri: Uri? = null
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.itemTakePhoto -> {
                PLog.d(TAG, "take a photo")
                // Returns true only when the permission is already granted; otherwise the system
                // dialog is shown and onRequestPermissionsResult decides.
                if (requestPermission(Manifest.permission.CAMERA, Constants.CAMERA_REQUEST)) {
                    startCamera()
                }
            }
            R.id.itemChoose -> {
                PLog.d(TAG, "choose from gallery")
                val pickPhoto = Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back to onActivityResult under GALLERY_RESULT.
                startActivityForResult(pickPhoto, Constants.GALLERY_RESULT);
            }
        }
        // Reports every item as handled, including ids not matched above.
        return true
    }

    fun onClickAddPhoto(view: View?) {
        PLog.d(TAG, "onClickAddPhoto called")
        BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog).sheet(R.menu.sheet_profile).listener(this).show()

    }

    /**
     * An extension on AppCompatActivity, so this inside refers to the receiving activity.
     */
    protected fun AppCompatActivity.requestPermission(permission: String, requestCode: Int): Boolean {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            return false
        } else {
            //activity already have permission
            return true
        }
    }

    override fun onNetworkConnected() {
        super.onNetworkConnected()
        // Dismisses only a visible snackbar, so reconnecting without a prior warning does nothing.
        if(networkSnack.isShown) {
            networkSnack.dismiss()
        }
    }

    override fun onNetworkDisconnected() {
        super.onNetworkDisconnected()
        networkSnack.show()
    }
}
