/*
 * Callbacks ServiceListPresenter uses to deliver stored services or report failure.
 */
package com.calrario.calrario.presenters

import com.calrario.calrario.models.Servie

interface ServiceListListener {

    fun onServiceListLoaded(services: List<Servie>?)

    fun onFailedToLoadServiceList()
}
