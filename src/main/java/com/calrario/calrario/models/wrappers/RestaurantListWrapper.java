package com.calrario.calrario.models.wrappers;

import com.calrario.calrario.models.Restaurant;
import com.google.gson.annotations.SerializedName;
import com.lorvotor.framework.data.AbstractBaseModel;

import java.util.List;

/**
 * Wraps the "Restaurant" list of a service response.
 */
public class RestaurantListWrapper extends AbstractBaseModel {

    /**
     * Gson fills this from the JSON key "Restaurant"; it stays null when absent.
     */
    @SerializedName("Restaurant")
    public List<Restaurant> restaurants;
}
