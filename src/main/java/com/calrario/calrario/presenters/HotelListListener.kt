/*
 * Callbacks for a hotel list that loaded, possibly null, or failed.
 */
package com.calrario.calrario.presenters

import com.calrario.calrario.models.Hotel

interface HotelListListener {
    fun onFailedToLoadHotelList()
    fun onHotelListLoaded(hotelList: List<Hotel>?)
}
