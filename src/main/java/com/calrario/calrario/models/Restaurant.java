package com.calrario.calrario.models;

import java.util.List;

/**
 * A restaurant, stored in table "RESTAURANT" by RestaurantDao; its fields are Place's.
 * Its images and locations point to it by their restaurantId.
 */
public final class Restaurant extends Place {

    @Override
    protected List<Image> queryImages(DaoSession session) {
        return session.getImageDao()._queryRestaurant_Images(getId());
    }

    @Override
    protected List<CalrarioLocation> queryLocations(DaoSession session) {
        return session.getCalrarioLocationDao()._queryRestaurant_Locations(getId());
    }

}
