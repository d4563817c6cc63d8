/*
 * Keeps the user's chosen country as a single shared instance. getInstance loads it from
 * preferences once, or creates an empty one, and save writes it back on a background thread.
 */
package com.calrario.calrario.models

import com.calrario.calrario.CalrarioApplication
import com.lorvotor.framework.data.AbstractBaseModel

import org.jetbrains.anko.doAsync

class SelectedCountryModel: AbstractBaseModel() {
    var country: Country? = null
    companion object {
        var selectedCountry: SelectedCountryModel? = null

        // Loads the saved instance from preferences, or creates a new one
        fun getInstance(): SelectedCountryModel {
            // Preferences are read only while the cached field is null. Later calls return the
            // same object, so changes to country are seen everywhere, even before save.
            if (selectedCountry == null) {
                selectedCountry = AbstractBaseModel.getInstanceFromPreference(CalrarioApplication.appContext, SelectedCountryModel::class.java.simpleName, SelectedCountryModel::class.java) as SelectedCountryModel?
                if (selectedCountry == null){
                    selectedCountry = SelectedCountryModel()
                }
            }
            return selectedCountry as SelectedCountryModel
        }
    }
    fun save() {
        doAsync {
            // Runs inside doAsync, so save returns before the write finishes.
            super.save(CalrarioApplication.appContext, SelectedCountryModel::class.java.simpleName)
        }
    }
}
