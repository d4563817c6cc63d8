/*
 * Backs a ViewPager with one zoomable PhotoView per Image. instantiateItem creates and attaches
 * each page and returns the view as its own key, which isViewFromObject and destroyItem then rely
 * on.
 */
package com.calrario.calrario.adapters

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.models.Image
import com.squareup.picasso.Picasso
import uk.co.senab.photoview.PhotoView

class PhotoAdapter(val images: List<Image>) : PagerAdapter() {
    companion object {}

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
        // Identity holds because instantiateItem returns the PhotoView itself as the page key.
        return view == `object`
    }

    override fun getCount(): Int {
        return  images.size
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val context = container!!.context
        val photoView = PhotoView(context)
        // Picasso loads the URL asynchronously into the view, using the application context rather
        // than the container's.
        Picasso.with(CalrarioApplication.appContext)
                .load(images.get(position).url)
                .into(photoView)
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return photoView
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
        container!!.removeView(`object` as View)
    }

}
