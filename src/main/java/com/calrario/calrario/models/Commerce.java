package com.calrario.calrario.models;

import java.util.List;

/**
 * A commerce, stored in table "COMMERCE" by CommerceDao; its fields are Place's.
 * Its images and locations point to it by their commerceId.
 */
public final class Commerce extends Place {

    @Override
    protected List<Image> queryImages(DaoSession session) {
        return session.getImageDao()._queryCommerce_Images(getId());
    }

    @Override
    protected List<CalrarioLocation> queryLocations(DaoSession session) {
        return session.getCalrarioLocationDao()._queryCommerce_Locations(getId());
    }

}
