/*
 * Lists Country items, with each row showing the country name and a flag drawable found by the
 * name "flag_" plus the country id. A null list leaves the base adapter's items as they are.
 */
package com.calrario.calrario.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.models.Country
import com.lorvotor.framework.adapters.PBaseAdapter
import com.lorvotor.framework.utiles.PLog
import com.lorvotor.framework.utiles.Tools

class CountryAdapter(cxt: Context, countries: List<Country>?) : PBaseAdapter<Country>(cxt) {
    init {
        if (countries!=null)
            this.itemList = countries
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates a new row on each call and ignores convertView.
        val view = LayoutInflater.from(cxt).inflate(R.layout.country_item,null)
        val country = getItem(position)
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        // A country whose id is 33 looks up a drawable named "flag_33".
        var drawableName  = "flag_" + country.id
        val flagId = Tools.getDrawableIdByName(drawableName,CalrarioApplication.appContext.packageName, cxt)
        // Only a positive id counts as found; otherwise the flag view keeps its layout default and
        // the miss is only written to the debug log.
        if(flagId>0) {
            val ivFlag = view.findViewById(R.id.ivFlag) as ImageView
            ivFlag.setImageResource(flagId)
        } else {
            PLog.d("flag not found with name=$drawableName")
        }
        tvTitle.text= country.nom
        return view
    }
}
