/*
 * Callback through which the country picker reports the country the user tapped.
 */
package com.calrario.calrario.pickers

import com.calrario.calrario.models.Country

interface OnCountrySelect {
    fun onCountrySelect(country: Country)
}
