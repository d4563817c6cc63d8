package com.calrario.calrario.models;

import java.util.List;

/**
 * A education, stored in table "EDUCATION" by EducationDao; its fields are Place's.
 * Its images and locations point to it by their educationId.
 */
public final class Education extends Place {

    @Override
    protected List<Image> queryImages(DaoSession session) {
        return session.getImageDao()._queryEducation_Images(getId());
    }

    @Override
    protected List<CalrarioLocation> queryLocations(DaoSession session) {
        return session.getCalrarioLocationDao()._queryEducation_Locations(getId());
    }

}
