/*
 * Gson model whose countries list is filled from the "Pays" key of a JSON object.
 */
package com.calrario.calrario.models.wrappers

import com.calrario.calrario.models.Country
import com.google.gson.annotations.SerializedName
import com.lorvotor.framework.data.AbstractBaseModel

class CountryListWrapper: AbstractBaseModel(){

    @SerializedName("Pays")
    var countries: List<Country>?= null

}
