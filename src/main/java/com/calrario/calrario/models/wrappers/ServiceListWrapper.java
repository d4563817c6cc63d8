package com.calrario.calrario.models.wrappers;

import com.calrario.calrario.models.Servie;
import com.google.gson.annotations.SerializedName;
import com.lorvotor.framework.data.AbstractBaseModel;

import java.util.List;

/**
 * Wraps the "Service" list of a service response.
 */
public class ServiceListWrapper extends AbstractBaseModel {

    /**
     * Read from the JSON key "Service" into Servie entities; it stays null when absent.
     */
    @SerializedName("Service")
    public List<Servie> services;
}
