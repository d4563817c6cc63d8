/*
 * Shows a list of Loisir items, one inflated row per position with the first image, name, address
 * and like count. createConvertView is the single hook: it reads each item through getItem from
 * the list set in init, so every row reflects that list at the time it is drawn.
 */
package com.calrario.calrario.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrario.calrario.R
import com.calrario.calrario.models.Loisir
import com.github.droidfu.widgets.WebImageView
import com.lorvotor.framework.adapters.PCachedAdapter

class LoisirItemAdapter(context: Context, loisirList: List<Loisir>) : PCachedAdapter<Loisir>(context) {

    init {
        itemList = loisirList
    }

    /**
     * Inflates a new row on every call. convertView is not reused, and the row is inflated with no
     * parent.
     */
    override fun createConvertView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(cxt).inflate(R.layout.hotel_listitem, null)
        val wvImage = view.findViewById(R.id.wvImage) as WebImageView
        val tvAddress = view.findViewById(R.id.tvAddress) as TextView
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvLike = view.findViewById(R.id.tvLike) as TextView

        val item = getItem(position)
        wvImage.setErrorDrawable(cxt.resources.getDrawable(R.drawable.placeholder_image))
        if(item?.images?.isNotEmpty()!!){
            val imageUrl = item?.images?.get(0)?.url
            wvImage.setImageUrl(imageUrl)
            wvImage.loadImage()
        }

        tvTitle.text = item?.nom
        tvAddress.text = item?.adresse
        tvLike.text = String.format(cxt.getString(R.string.recommended_by_list), item?.nb_like)
        return view
    }
}
