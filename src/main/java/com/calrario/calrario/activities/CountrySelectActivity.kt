/*
 * Lets the user choose a country before entering the home page. Tapping the text field opens the
 * country picker, whose onCountrySelect callback shows the name and stores the choice, and
 * clearing the field resets it. onStartClicked saves the choice in SelectedCountryModel and opens
 * the home page, or shows a toast if no country is chosen.
 */
package com.calrario.calrario.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Toast

import com.calrario.calrario.R
import com.calrario.calrario.models.Country
import com.calrario.calrario.models.SelectedCountryModel
import com.calrario.calrario.pickers.CalrarioCountryPicker
import com.calrario.calrario.pickers.OnCountrySelect
import com.lorvotor.common.views.ClearableListener
import com.lorvotor.common.views.ClearableTextView

class CountrySelectActivity : FragmentActivity(), OnCountrySelect {

    /**
     * Null until a country is picked and again after the field is cleared, and onStartClicked only
     * proceeds when it is set.
     */
    var selectedCountry: Country? = null
    companion object {
        const val TAG = "CountrySelectActivity"
    }

    val countryPicker by lazy { CalrarioCountryPicker.newInstance() }

    override fun onCountrySelect(country: Country) {
        findViewById<ClearableTextView>(R.id.tvNetworkList).text = country.nom
        selectedCountry = country
    }

    fun onStartClicked(clickedView: View) {
        selectedCountry?.let {
            SelectedCountryModel.getInstance().country = it
            val homeIntent = Intent(this, HomePageActivity::class.java)
            // CLEAR_TOP removes activities above an existing home page, and finish then closes
            // this screen.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(homeIntent)
            // The country is assigned to the model before save is called.
            SelectedCountryModel.getInstance().save()
            finish()
        } ?: run{
            Toast.makeText(this,R.string.alert_choose_country,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.countries_layout)

        findViewById<ClearableTextView>(R.id.tvNetworkList).setListener(object : ClearableListener {
            override fun didClearText(view: View) {
                selectedCountry = null
            }

        })
        // The listener is set before the picker can be shown, so a selection always reaches
        // onCountrySelect.
        countryPicker.listener = this

        findViewById<ClearableTextView>(R.id.tvNetworkList).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                countryPicker.show(supportFragmentManager, CalrarioCountryPicker::class.java.simpleName)
            }
        })
    }
}
