package com.calrario.calrario.activities

import android.os.Bundle
import android.widget.ListView
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.adapters.RestaurantAdapter
import com.calrario.calrario.models.Country
import com.calrario.calrario.models.Restaurant
import com.calrario.calrario.models.RestaurantDao
import com.calrario.calrario.presenters.RestaurantListListener
import com.calrario.calrario.presenters.RestaurantListPresenter
import com.lorvotor.framework.utiles.PLog
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.singleTop

class RestaurantListActivity : AbstractCalrarioListActivity(), RestaurantListListener {
    companion object {
        const val TAG = "MainActivity"
        private var itemListPresenter:RestaurantListPresenter?=null
    }

    private var lsRestaurants:ListView?=null
    private var adapter:RestaurantAdapter?=null

    override fun getMainLayoutID(): Int = R.layout.content_main

    override fun onRestaurantListLoaded(items: List<Restaurant>?) {
        if (!items.isNullOrEmpty()) {
           refreshWithList(items)
        } else {
            // A null or empty list means no data, so the local cache is wiped as well as the screen; the
            // next refresh() then finds it empty and asks the presenter again.
            CalrarioApplication.daoSession.restaurantDao.deleteAll()
            adapter?.clear()
            adapter?.notifyDataSetChanged()

            showNoDataAlert()
        }
    }

    private fun refreshWithList(restaurants: List<Restaurant>) {
        // The adapter and click handler are created only for the first list; later lists just
        // reload the existing adapter.
        if (adapter==null) {
            adapter = RestaurantAdapter(this@RestaurantListActivity, restaurants)
            lsRestaurants?.adapter = adapter
            lsRestaurants?.onItemClick { adapterView, view, position, l ->
                val id = adapter!!.getItem(position).id
                // Navigate to the restaurant's details
                startActivity(intentFor<RestaurantDetailActivity>("id" to id).singleTop())
            }
        } else{
            adapter!!.reload(restaurants)
        }
    }

    override fun onCountrySelect(country: Country) {
        super.onCountrySelect(country)
        adapter?.clear()
        adapter?.notifyDataSetChanged()
        itemListPresenter?.getRestaurantList()
    }

    override fun onFailedToLoadRestaurantList() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lsRestaurants = findViewById(R.id.lsItems) as ListView

        // The presenter lives in the companion object, so it is built only once and later
        // instances of this activity reuse it; each becomes its listener in onResume.
        if (itemListPresenter==null) {
            itemListPresenter = RestaurantListPresenter(applicationContext)
        }

        itemListPresenter?.getRestaurantList()
    }

    override fun onResume() {
        super.onResume()
        itemListPresenter?.restaurantListListener = this@RestaurantListActivity
        refresh()

        PLog.d(TAG, "onResume()")
    }

    fun refresh() {
        // Cached restaurants, most liked first; an empty cache triggers a presenter request
        // instead.
        var restaurants = CalrarioApplication.daoSession.restaurantDao.queryBuilder()
                .orderDesc(RestaurantDao.Properties.Nb_like).list()

        if (!restaurants.isEmpty()) {
            refreshWithList(restaurants)
        } else {
            itemListPresenter?.getRestaurantList()
        }
    }

}
