/*
 * Extends the hotel list into a home page with a paged RSS carousel and a ViewSwitcher that flips
 * between a progress bar and the list content. On creation, a feed saved in preferences is read in
 * the background, and a live feed is fetched when the device is connected. Both paths end in
 * updateFlux. The carousel timer is cleared on pause and reset on resume.
 */
package com.calrario.calrario.activities

import android.os.Bundle
import android.widget.ViewSwitcher
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.adapters.FluxAdapter
import com.calrario.calrario.models.Country
import com.calrario.calrario.models.Hotel
import com.calrario.calrario.utiles.Constants
import com.lorvotor.framework.lorvotor_http.Connectivity
import com.lorvotor.framework.utiles.PLog
import com.lorvotor.widget.ViewPagerWithTimer
import com.viewpagerindicator.CirclePageIndicator
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.mcsoxford.rss.RSSFeed
import org.mcsoxford.rss.RSSItem
import org.mcsoxford.rss.RSSReader

class HomePageActivity : HotelListActivity(){
	override fun onCountrySelect(country:Country) {
		super.onCountrySelect(country)

		// A new country shows the progress bar until onHotelListLoaded switches back to the list.
		vsContent.displayedChild = AbstractCalrarioListActivity.PROGRESS_BAR
	}

	override fun getMainLayoutID(): Int {
		return R.layout.home_page
	}

	override fun onCreate(savedInstanceState:Bundle?) {
		super.onCreate(savedInstanceState)

		PLog.d(AbstractCalrarioListActivity.TAG, "onCreate called.")

		loadRss()
	}

	private fun loadRss() {
		// load the saved rss feed in background and show it if there is one
		doAsync {
			// The saved feed is read off the main thread, and only the adapter update is posted
			// back to the UI thread.
			val savedFeed = RSSFeed.loadFromPref()

			if(savedFeed != null){
				uiThread {
					updateFlux(savedFeed.items)
				}
			}
		}

		// This check runs right away rather than after the saved feed loads, so either feed may
		// reach updateFlux first.
		if(Connectivity.isConnected(CalrarioApplication.appContext)){
			getRssFlux()
		}else{
			showNetWorkError()
		}
	}

	override fun onHotelListLoaded(hotels:List<Hotel>?) {
		super.onHotelListLoaded(hotels)

		// The list is shown whether or not hotels arrived. A null result empties the adapter so
		// the old hotels do not remain.
		vsContent.displayedChild = AbstractCalrarioListActivity.LIST_CONTENT

		if (hotels == null) {
			hotelAdapter?.clear()
			hotelAdapter?.notifyDataSetChanged()
		}
	}

	override fun onPause() {
		super.onPause()

		vpWithTimer.clearTimer()
	}

	override fun onResume() {
		super.onResume()

		PLog.d(AbstractCalrarioListActivity.TAG, "onResume called.")

		vpWithTimer.resetTimer()
	}

	private fun getRssFlux() {
		doAsync{
			val reader = RSSReader()
			val feed = reader.load(Constants.RSS_URL)

			// The update is posted to the UI thread while saving continues in the background, so
			// the newest feed replaces the saved one for the next start.
			uiThread{
				updateFlux(feed!!.items)
			}

			RSSFeed.save(feed)
		}
	}

	internal fun updateFlux(feed:List<RSSItem>) {
		if(fluxAdapter == null) {
			// Only the first five items are kept: a feed of 8 shows items 0 to 4, and a feed of 3
			// shows all 3. The first call creates the adapter and binds the indicator, while later
			// calls only reload it.
			fluxAdapter =  FluxAdapter(this, if (feed.size > 5) feed.subList(0, 5) else feed, supportFragmentManager)
			vpWithTimer.adapter = fluxAdapter
			vpWithTimer.offscreenPageLimit = 3
			indicator.setViewPager(vpWithTimer)
		}else{
			fluxAdapter!!.reload(if (feed.size > 5) feed.subList(0, 5) else feed)
			fluxAdapter!!.notifyDataSetChanged()
		}
	}

	override fun refresh(){
		super.refresh()

		// The progress bar stays in place while the adapter is missing or empty.
		if(hotelAdapter != null && !hotelAdapter!!.isEmpty){
			vsContent.displayedChild = AbstractCalrarioListActivity.LIST_CONTENT
		}
	}

	/**
	 * Each view is looked up on first use and then kept.
	 */
	private val vpWithTimer by lazy{ findViewById(R.id.vpWithTimer) as ViewPagerWithTimer }
	private val indicator by lazy{ findViewById(R.id.indicator) as CirclePageIndicator }
	private val vsContent by lazy{ findViewById(R.id.vsContent) as ViewSwitcher }
	private var fluxAdapter:FluxAdapter? = null
}
