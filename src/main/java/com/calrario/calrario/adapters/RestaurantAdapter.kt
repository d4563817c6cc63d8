/*
 * Shows Restaurant items as rows of the same hotel_listitem layout, filling in the image, name,
 * address and a like-count line. The init block fills itemList before any row is built, and
 * createConvertView reads the items back through getItem.
 */
package com.calrario.calrario.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrario.calrario.R
import com.calrario.calrario.models.Restaurant
import com.github.droidfu.widgets.WebImageView
import com.lorvotor.framework.adapters.PCachedAdapter

class RestaurantAdapter(context: Context, restaurantList: List<Restaurant>) : PCachedAdapter<Restaurant>(context) {

    init {
        // Appends the elements to the existing itemList instead of replacing it with the caller's
        // list.
        itemList.addAll(restaurantList)
    }

    override fun createConvertView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(cxt).inflate(R.layout.hotel_listitem, null)
        val wvImage = view.findViewById(R.id.wvImage) as WebImageView
        val tvAddress = view.findViewById(R.id.tvAddress) as TextView
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvLike = view.findViewById(R.id.tvLike) as TextView

        val item = getItem(position)
        // Only the first image is loaded. Rows with an empty image list skip loading entirely, and
        // no error drawable is set here.
        if(item?.images?.isNotEmpty()!!){
            val imageUrl = item?.images?.get(0)?.url
            wvImage.setImageUrl(imageUrl)
            wvImage.loadImage()
        }

        tvTitle.text = item?.nom
        tvAddress.text = item?.adresse
        tvLike.text = String.format(cxt.getString(R.string.recommended_by), item?.nb_like)
        return view
    }
}
