package com.calrario.calrario.models;

import java.util.List;

/**
 * A hotel, stored in table "HOTEL" by HotelDao; its fields are Place's.
 * Its images and locations point to it by their hotelId.
 */
public final class Hotel extends Place {

    @Override
    protected List<Image> queryImages(DaoSession session) {
        return session.getImageDao()._queryHotel_Images(getId());
    }

    @Override
    protected List<CalrarioLocation> queryLocations(DaoSession session) {
        return session.getCalrarioLocationDao()._queryHotel_Locations(getId());
    }

}
