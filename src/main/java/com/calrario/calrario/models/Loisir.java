package com.calrario.calrario.models;

import java.util.List;

/**
 * A leisure place, stored in table "LOISIR" by LoisirDao; its fields are Place's.
 * Its images and locations point to it by their loisirId.
 */
public final class Loisir extends Place {

    @Override
    protected List<Image> queryImages(DaoSession session) {
        return session.getImageDao()._queryLoisir_Images(getId());
    }

    @Override
    protected List<CalrarioLocation> queryLocations(DaoSession session) {
        return session.getCalrarioLocationDao()._queryLoisir_Locations(getId());
    }

}
