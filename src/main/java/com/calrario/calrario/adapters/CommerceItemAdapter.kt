/*
 * Shows Commerce items as hotel_listitem rows with the first image, the name, the address and a
 * like count line. The constructor's list becomes the adapter's items, and createConvertView
 * builds each row from the item at its position.
 */
package com.calrario.calrario.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrario.calrario.R
import com.calrario.calrario.models.Commerce
import com.github.droidfu.widgets.WebImageView
import com.lorvotor.framework.adapters.PCachedAdapter

class CommerceItemAdapter(context: Context, commerceList: List<Commerce>) : PCachedAdapter<Commerce>(context) {
    init {
        itemList = commerceList
    }
    override fun createConvertView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on each call, and the passed convertView is not reused.
        val view = LayoutInflater.from(cxt).inflate(R.layout.hotel_listitem, null)
        val wvImage = view.findViewById(R.id.wvImage) as WebImageView
        val tvAddress = view.findViewById(R.id.tvAddress) as TextView
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvLike = view.findViewById(R.id.tvLike) as TextView

        val item = getItem(position)
        // Set before any load starts, so a failed download shows the placeholder.
        wvImage.setErrorDrawable(cxt.resources.getDrawable(R.drawable.placeholder_image))

        // Only the first image is used, and an empty list leaves the image view without a URL.
        if (item?.images?.isNotEmpty()!!) {
            var url = item?.images?.get(0)?.url
            wvImage.setImageUrl(url)
            wvImage.loadImage()
        }
        tvTitle.text = item?.nom
        tvAddress.text = item?.adresse
        // nb_like fills the placeholder in recommended_by_list, so 7 likes appear as that text
        // with 7 in it.
        tvLike.text = String.format(cxt.getString(R.string.recommended_by_list),item?.nb_like)

        return view
    }
}
