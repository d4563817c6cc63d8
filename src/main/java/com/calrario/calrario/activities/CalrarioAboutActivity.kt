/*
 * Supplies the about layout as its main layout id and zero as its menu layout id.
 */
package com.calrario.calrario.activities

import com.calrario.calrario.R

class CalrarioAboutActivity : CalrarioBaseMenuActivity() {
    override fun getMenuLayoutId(): Int {
        return 0
    }

    override fun getMainLayoutID(): Int {
        return R.layout.about
    }
}
