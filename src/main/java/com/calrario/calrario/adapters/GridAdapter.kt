/*
 * Fills a grid with Image items, one webimage_item cell each, loading a URL built from the image's
 * source URL and a size taken from resources.
 */
package com.calrario.calrario.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrario.calrario.R
import com.calrario.calrario.models.Image
import com.github.droidfu.widgets.WebImageView
import com.lorvotor.framework.utiles.BitmapHelper
import com.lorvotor.framework.adapters.PCachedAdapter

class GridAdapter(context : Context, imageList : List<Image>) : PCachedAdapter<Image>(context) {
    init {
        // Adds the images to the base adapter's existing list instead of assigning it, unlike the
        // other adapters.
        itemList.addAll(imageList)
    }
    override fun createConvertView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates a new cell on each call and ignores convertView.
        val view = LayoutInflater.from(cxt).inflate(R.layout.webimage_item,null)
        val wvImage = view.findViewById(R.id.wv) as WebImageView

        val image = getItem(position)
        // Both size arguments are the pixel size of dm_width_image, and the URL is rebuilt from
        // image.url rather than loaded as stored.
        wvImage.setImageUrl(BitmapHelper.getYairURLFromImgSourceUrl(image.url,cxt.resources.getDimensionPixelSize(R.dimen.dm_width_image),cxt.resources.getDimensionPixelSize(R.dimen.dm_width_image),true))
        wvImage.loadImage()
        return view
    }
}
