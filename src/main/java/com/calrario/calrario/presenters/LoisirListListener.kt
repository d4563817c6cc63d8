package com.calrario.calrario.presenters

import com.calrario.calrario.models.Loisir

/**
 * LoisirsPresenter notifies this listener once loisirs are stored and read back.
 */
interface LoisirListListener {
    fun onLoisirListLoaded(hotels: List<Loisir>?)
    fun onFailedToLoadLoisirList()
}
