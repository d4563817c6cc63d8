package com.calrario.calrario.models.wrappers;

import com.calrario.calrario.models.Loisir;
import com.google.gson.annotations.SerializedName;
import com.lorvotor.framework.data.AbstractBaseModel;

import java.util.List;

/**
 * Wraps the "Sortir" list of a service response.
 */
public class LoisirListWrapper extends AbstractBaseModel {

    /**
     * Read from the JSON key "Sortir", not "Loisir"; it stays null when absent.
     */
    @SerializedName("Sortir")
    public List<Loisir> loisirs;
}
