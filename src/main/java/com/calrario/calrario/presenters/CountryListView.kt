/*
 * Callbacks a screen gets when countries load, possibly null, or fail.
 */
package com.calrario.calrario.presenters

import com.calrario.calrario.models.Country

interface CountryListView {
    fun onCountryListLoaded(countryList:List<Country>?)
    fun onLoadCountryListFailed()
}
