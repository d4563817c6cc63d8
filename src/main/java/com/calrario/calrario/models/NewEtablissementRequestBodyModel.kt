/*
 * Holds the request body for a new etablissement and declares no fields yet.
 */
package com.calrario.calrario.models

import com.lorvotor.framework.data.AbstractBaseModel

class NewEtablissementRequestBodyModel: AbstractBaseModel() {
}
