package com.calrario.calrario.models.wrappers;

import com.calrario.calrario.models.Education;
import com.google.gson.annotations.SerializedName;
import com.lorvotor.framework.data.AbstractBaseModel;

import java.util.List;

/**
 * Wraps the "Education" list of a service response.
 */
public class EducationListWrapper extends AbstractBaseModel {

    /**
     * Gson fills this from the JSON key "Education"; it stays null when that key is absent.
     */
    @SerializedName("Education")
    public List<Education> educations;
}
