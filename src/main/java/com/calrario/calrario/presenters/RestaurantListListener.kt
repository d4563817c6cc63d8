/*
 * Callbacks reporting a loaded restaurant list or a failed load.
 */
package com.calrario.calrario.presenters

import com.calrario.calrario.models.Restaurant

interface RestaurantListListener {
    fun onRestaurantListLoaded(items: List<Restaurant>?)
    fun onFailedToLoadRestaurantList()
}
