/*
 * Callbacks reporting a loaded loisir list or a failed load.
 */
package com.calrario.calrario.presenters

import com.calrario.calrario.models.Loisir

interface LoisirListListener {
    fun onLoisirListLoaded(loisirs: List<Loisir>?)
    fun onFailedToLoadLoisirList()
}
