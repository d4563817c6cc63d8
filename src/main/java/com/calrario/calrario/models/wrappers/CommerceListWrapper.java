package com.calrario.calrario.models.wrappers;

import com.calrario.calrario.models.Commerce;
import com.google.gson.annotations.SerializedName;
import com.lorvotor.framework.data.AbstractBaseModel;

import java.util.List;

/**
 * Wraps the "Commerce" list of a service response.
 */
public class CommerceListWrapper extends AbstractBaseModel {

    /**
     * Gson fills this from the JSON key "Commerce"; it stays null when that key is absent.
     */
    @SerializedName("Commerce")
    public List<Commerce> commerces;
}
