/*
 * Shows Servie items as hotel_listitem rows with the first image, name, address and a
 * recommended_by line. The list passed in becomes itemList in init, and createConvertView builds
 * every row from getItem without reusing convertView.
 */
package com.calrario.calrario.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrario.calrario.R
import com.calrario.calrario.models.Servie
import com.github.droidfu.widgets.WebImageView
import com.lorvotor.framework.adapters.PCachedAdapter

class ServiceAdapter(context: Context, serviceList: List<Servie>) : PCachedAdapter<Servie>(context) {
    init {
        // Assigns the caller's list itself, so the adapter reads that same list object.
        itemList = serviceList
    }

    override fun createConvertView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(cxt).inflate(R.layout.hotel_listitem, null)
        val wvImage = view.findViewById(R.id.wvImage) as WebImageView
        val tvAddress = view.findViewById(R.id.tvAddress) as TextView
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvLike = view.findViewById(R.id.tvLike) as TextView

        val item = getItem(position)
        // A service without images yields a null URL instead of failing
        val imageUrl = item?.images?.getOrNull(0)?.url
        // Unlike the restaurant and loisir adapters, loading is attempted for every row, even when
        // the URL is null.
        wvImage.setImageUrl(imageUrl)
        wvImage.loadImage()

        tvTitle.text = item?.nom
        tvAddress.text = item?.adresse
        tvLike.text = String.format(cxt.getString(R.string.recommended_by), item?.nb_like)
        return view
    }
}
