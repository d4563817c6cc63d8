/*
 * Pages through RSS items, making one RssItemFragment for each item in its own copy of the list.
 */
package com.calrario.calrario.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.calrario.calrario.fragments.RssItemFragment
import org.mcsoxford.rss.RSSItem

class FluxAdapter(context: Context, itemList : List<RSSItem>, fm:FragmentManager ) : FragmentPagerAdapter(fm) {
    var itemList = mutableListOf<RSSItem>()
    init {
        this.itemList.addAll(itemList)
    }
    override fun getCount(): Int = itemList.size
    /**
     * Replaces the contents without notifying, so callers call notifyDataSetChanged afterwards for
     * the pager to pick up the new count.
     */
    fun reload(itemList : List<RSSItem>) {
        this.itemList.clear()
        this.itemList.addAll(itemList)
    }

    override fun getItem(position: Int): Fragment {
        return RssItemFragment.newInstance(itemList[position])
    }
}
