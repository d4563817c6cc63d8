/*
 * Shows the start layout as a splash screen, then after a 2000 ms delay opens
 * CountrySelectActivity when SelectedCountryModel holds no country, or HomePageActivity when one
 * is set.
 */
package com.calrario.calrario.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.calrario.calrario.R
import com.calrario.calrario.models.SelectedCountryModel

class CalrarioStartActivity : Activity() {

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_activity)


        //if selected country null
        if (SelectedCountryModel.getInstance().country == null) {
            // The country is checked once in onCreate, before the delay, so a country chosen
            // during the delay does not change which screen opens.
            Handler().postDelayed({
                // A splash left with Back within the delay opens nothing.
                if (isFinishing) return@postDelayed
                val intent = Intent(this@CalrarioStartActivity, CountrySelectActivity::class.java)
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the
                // target; finish() then drops the splash so Back cannot return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }, 2000)
        } else {
            Handler().postDelayed({
                if (isFinishing) return@postDelayed
                val intent = Intent(this@CalrarioStartActivity, HomePageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }, 2000)
        }
    }
}
