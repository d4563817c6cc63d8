/*
 * Callback that receives the loaded commerce list, or notice that loading it failed.
 */
package com.calrario.calrario.presenters

import com.calrario.calrario.models.Commerce

interface CommerceListListener {
    fun onCommerceListLoaded(commerces : List<Commerce>?)
    fun onFailedToLoadCommerceList()
}
