/*
 * Callbacks for an education list that loaded, possibly null, or failed.
 */
package com.calrario.calrario.presenters

import com.calrario.calrario.models.Education

interface EducationListListener {
    fun onEducationListLoaded(educationList: List<Education>?)
    fun onFailedToLoadEducationList()
}
