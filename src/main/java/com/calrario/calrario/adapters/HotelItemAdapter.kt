/*
 * Shows Hotel items as hotel_listitem rows with the first image, the name, the address and a like
 * count line. The constructor's list becomes the adapter's items, and createConvertView builds
 * each row from the hotel at its position.
 */
package com.calrario.calrario.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrario.calrario.R
import com.calrario.calrario.models.Hotel
import com.github.droidfu.widgets.WebImageView
import com.lorvotor.framework.adapters.PCachedAdapter

class HotelItemAdapter (context: Context, hotelList: List<Hotel>) : PCachedAdapter<Hotel>(context) {
    init {
        itemList = hotelList
    }

    override fun createConvertView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on each call, and convertView is not reused.
        val view = LayoutInflater.from(cxt).inflate(R.layout.hotel_listitem, null)
        val wvImage = view.findViewById(R.id.wvImage) as WebImageView
        val tvAddress = view.findViewById(R.id.tvAddress) as TextView
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvLike = view.findViewById(R.id.tvLike) as TextView

        val hotel = getItem(position)
        // Set before loading, so a failed image download shows the placeholder.
        wvImage.setErrorDrawable(cxt.resources.getDrawable(R.drawable.placeholder_image))

        // Only the first image is shown, and a hotel with an empty image list gets no URL.
        if (hotel?.images?.isNotEmpty()!!) {
            var url = hotel?.images?.get(0)?.url
            wvImage.setImageUrl(url)
            wvImage.loadImage()
        }
        tvTitle.text = hotel?.nom
        tvAddress.text = hotel?.adresse
        // nb_like fills the placeholder in recommended_by_list, so 12 likes appear as that text
        // with 12 in it.
        tvLike.text = String.format(cxt.getString(R.string.recommended_by_list),hotel?.nb_like)

        return view
    }
}
