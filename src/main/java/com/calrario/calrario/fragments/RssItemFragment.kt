/*
 * Shows one RSS item as a clickable card. newInstance stores the item as JSON in the arguments,
 * and onCreateView reads it back into item and fills in the title, source, first category and
 * image. A tap opens the item's link with an ACTION_VIEW intent, so onClick depends on
 * onCreateView having set item first.
 */
package com.calrario.calrario.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calrario.calrario.R
import com.github.droidfu.widgets.WebImageView
import com.lorvotor.common.fragments.PBaseSupportFragment
import com.lorvotor.framework.utiles.BitmapHelper
import com.lorvotor.framework.data.AbstractBaseModel

import org.mcsoxford.rss.RSSItem

class RssItemFragment: PBaseSupportFragment(), View.OnClickListener  {
    private var rootView: View? = null
    private var item: RSSItem? = null

    override fun onClick(v: View?) {
        val i = Intent(Intent.ACTION_VIEW)
        // Null when onCreateView has not run yet or the item has no link.
        i.data = item?.link
        startActivity(i)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater!!.inflate(R.layout.flux_item, null)
        rootView?.setOnClickListener(this)
        val tvTitle = rootView?.findViewById(R.id.tvTitle) as TextView
        val tvSource = rootView?.findViewById(R.id.tvSource) as TextView
        val tvCat = rootView?.findViewById(R.id.tvCat) as TextView
        val wvImage = rootView?.findViewById(R.id.wvImage) as WebImageView
        // Rebuilt from the arguments every time the view is created, so the item is restored when
        // the fragment is recreated.
        item = AbstractBaseModel.getInstanceFromJsonString(arguments!!.getString(ITEM), RSSItem::class.java) as RSSItem
        // The category label is set only when there is at least one category; otherwise the text
        // from the layout stays.
        if (item != null && item!!.categories!!.isNotEmpty()) {
            tvCat.text = item!!.categories[0]
        }
        tvTitle.text = item?.title
        tvSource.text = item?.source
        // The same carousel_height dimension is passed as both size arguments.
        val imgUrl: String = BitmapHelper.getYairURLFromImgSourceUrl(item?.enclosure?.url.toString(), resources.getDimensionPixelSize(R.dimen.carousel_height), resources.getDimensionPixelSize(R.dimen.carousel_height), true)
        wvImage.setImageUrl(imgUrl)
        wvImage.loadImage()
        return rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the reference from the view back to this fragment once the fragment is
        // destroyed.
        rootView?.setOnClickListener(null)
    }

    companion object {

        const val ITEM = "item"

        @JvmStatic
        fun newInstance(item: RSSItem): RssItemFragment {
            val fragment = RssItemFragment()
            val bundle = Bundle()
            // The item is stored as a JSON string under ITEM, the key that onCreateView reads.
            bundle.putString(ITEM, item.toJsonString())
            fragment.arguments = bundle
            return fragment
        }
    }
}
