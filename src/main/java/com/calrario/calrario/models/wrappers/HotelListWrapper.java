package com.calrario.calrario.models.wrappers;

import com.calrario.calrario.models.Hotel;
import com.google.gson.annotations.SerializedName;
import com.lorvotor.framework.data.AbstractBaseModel;

import java.util.List;

/**
 * Wraps the "Hotel" list of a service response.
 */
public class HotelListWrapper extends AbstractBaseModel {

    /**
     * Gson fills this from the JSON key "Hotel"; it stays null when absent.
     */
    @SerializedName("Hotel")
    public List<Hotel> hotels;
}
