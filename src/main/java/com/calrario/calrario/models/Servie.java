package com.calrario.calrario.models;

import java.util.List;

/**
 * A service, stored in table "SERVIE" by ServieDao; its fields are Place's.
 * Its images and locations point to it by their serviceId.
 */
public final class Servie extends Place {

    @Override
    protected List<Image> queryImages(DaoSession session) {
        return session.getImageDao()._queryServie_Images(getId());
    }

    @Override
    protected List<CalrarioLocation> queryLocations(DaoSession session) {
        return session.getCalrarioLocationDao()._queryServie_Locations(getId());
    }

}
