/*
 * Shows Education items as hotel_listitem rows with the first image, the name, the address and a
 * like count line. The constructor's list becomes the adapter's items, and createConvertView
 * builds each row. Unlike the hotel and commerce adapters, it sets no error drawable and formats
 * likes with recommended_by.
 */
package com.calrario.calrario.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrario.calrario.R
import com.calrario.calrario.models.Education
import com.github.droidfu.widgets.WebImageView
import com.lorvotor.framework.adapters.PCachedAdapter

class EducationAdapter(context: Context, educationList: List<Education>) : PCachedAdapter<Education>(context) {
    init {
        itemList = educationList
    }

    override fun createConvertView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates a new row on each call and ignores convertView.
        val view = LayoutInflater.from(cxt).inflate(R.layout.hotel_listitem, null)
        val wvImage = view.findViewById(R.id.wvImage) as WebImageView
        val tvAddress = view.findViewById(R.id.tvAddress) as TextView
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvLike = view.findViewById(R.id.tvLike) as TextView

        val item = getItem(position)

        // Only the first image is loaded, and an item without images gets no URL.
        if (item?.images?.isNotEmpty()!!) {
            var url = item?.images?.get(0)?.url
            wvImage.setImageUrl(url)
            wvImage.loadImage()
        }
        tvTitle.text = item?.nom
        tvAddress.text = item?.adresse
        // nb_like fills the placeholder in recommended_by, so 3 likes appear as that text with 3
        // in it.
        tvLike.text = String.format(cxt.getString(R.string.recommended_by),item?.nb_like)

        return view
    }
}
