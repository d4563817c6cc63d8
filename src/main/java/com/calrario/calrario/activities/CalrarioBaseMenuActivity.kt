/*
 * Base screen for activities with a navigation drawer whose header shows and changes the selected
 * country. onCreate wires the toolbar, a drawer toggle and the header's flag and name views.
 * onResume and onCountrySelect then refresh those views from the shared SelectedCountryModel
 * singleton. Tapping the header closes the drawer and opens a country picker that reports back
 * through onCountrySelect. Drawer items start the matching list screens with
 * FLAG_ACTIVITY_CLEAR_TOP, and subclasses supply an options menu resource, or 0 for none.
 */
package com.calrario.calrario.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.models.Country
import com.calrario.calrario.models.SelectedCountryModel
import com.calrario.calrario.pickers.CalrarioCountryPicker
import com.calrario.calrario.pickers.OnCountrySelect
import com.lorvotor.framework.utiles.PLog
import com.lorvotor.framework.utiles.Tools

import org.jetbrains.anko.onClick

abstract class CalrarioBaseMenuActivity : CalrarioBaseActivity(),
        NavigationView.OnNavigationItemSelectedListener,
        OnCountrySelect {
    companion object {
        const val TAG = "CalrarioBaseMenuActivity"
    }

    /**
     * Assigned in onCreate from the drawer header; onResume and onCountrySelect write to them, so
     * neither may run before onCreate has finished.
     */
    lateinit var ivFlag:ImageView
    lateinit var tvCountryName:TextView
    lateinit var countryPicker: CalrarioCountryPicker

    /**
     * Looked up on first use, so the layout holding drawer_layout must already be set when
     * onCreate or any handler here first touches it.
     */
    val drawer by  lazy { findViewById(R.id.drawer_layout) as DrawerLayout }

    /**
     * Returning 0 skips inflation and leaves the options menu to the superclass.
     */
    protected abstract fun getMenuLayoutId() :Int

    /**
     * Stores and persists the picked country, updates the header name and flag, then clears the
     * DAO session's cached entities.
     */
    override fun onCountrySelect(country: Country) {
        SelectedCountryModel.getInstance().country = country
        SelectedCountryModel.getInstance().save()
        tvCountryName.text = SelectedCountryModel.getInstance().country?.nom
        // A country with id 5 gives "flag_5"; with no country the template yields "flag_null".
        val flagName = "flag_${SelectedCountryModel.getInstance().country?.id}"
        val flageId = Tools.getDrawableIdByName(flagName, CalrarioApplication.appContext.packageName, this)
        // Only a positive id is applied; otherwise the image view keeps whatever flag it showed
        // before.
        if (flageId > 0) {
            ivFlag.setImageResource(flageId)
        }
        CalrarioApplication.daoSession.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_menu)
        val toggle = ActionBarDrawerToggle(
                this, drawer, findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        val navigationView = findViewById(R.id.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)
        // This listener only receives taps because the drawer indicator is disabled below; each
        // tap closes the start drawer if it is visible, else opens it.
        toggle.setToolbarNavigationClickListener {
            if (drawer.isDrawerVisible(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            } else {
                drawer.openDrawer(GravityCompat.START)
            }
        }

        // The first header view holds the flag, the country name and the tap target for choosing a
        // country.
        val headerView = navigationView.getHeaderView(0)
        headerView.onClick {
            onClickChooseCountry()
        }
        ivFlag = headerView.findViewById(R.id.ivFlag) as ImageView
        tvCountryName = headerView.findViewById(R.id.countryName) as TextView
        // With the indicator off, the toolbar keeps the ic_menu icon set above instead of the
        // toggle's own drawer icon.
        toggle.isDrawerIndicatorEnabled = false
        drawer.setDrawerListener(toggle)

        // A null tint lets the menu icons keep their own colours.
        findViewById<NavigationView>(R.id.nav_view).itemIconTintList  = null

        // Brings the toggle into line with the drawer's current open or closed state.
        toggle.syncState()
    }

    /**
     * The header shows the selected country each time the screen comes to the front, since
     * another screen may have changed it.
     */
    override fun onResume() {
        super.onResume()
        tvCountryName.text = SelectedCountryModel.getInstance().country?.nom
        val flagName = "flag_${SelectedCountryModel.getInstance().country?.id}"
        val flageId = Tools.getDrawableIdByName(flagName, CalrarioApplication.appContext.packageName, this)
        if (flageId > 0) {
            ivFlag.setImageResource(flageId);
        }
    }

    protected fun onClickChooseCountry() {
        drawer.closeDrawer(GravityCompat.START)
        countryPicker = CalrarioCountryPicker.newInstance()
        countryPicker.listener = this
        countryPicker.show(supportFragmentManager, CalrarioCountryPicker::class.java.simpleName)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        PLog.d(TAG, "onOptionsItemSelected called")
        if (item?.itemId == android.R.id.home) {
            drawer.openDrawer(GravityCompat.END)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (getMenuLayoutId() != 0) {
            menuInflater.inflate(getMenuLayoutId(), menu)
            return true
        } else {
            return super.onCreateOptionsMenu(menu)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.nav_home) {
            // Home is started only when this screen is not already a HomePageActivity.
            if (this !is HomePageActivity) {
                startActivity(Intent(this, HomePageActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
            }

        } else if (id == R.id.nav_hotels) {
            // Starts the hotel list unless this screen is a HotelListActivity that is not also a
            // HomePageActivity.
            if (this !is HotelListActivity || this is HomePageActivity) {
                startActivity(Intent(this, HotelListActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
            }
        } else if (id == R.id.nav_services) {
            startActivity(Intent(this, ServiceListActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
        } else if (id == R.id.nav_education) {
            startActivity(Intent(this, EducationListActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
        } else if (id == R.id.nav_restaurant) {
            startActivity(Intent(this, RestaurantListActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
        } else if (id == R.id.nav_commerces) {
            startActivity(Intent(this, CommerceListActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
        } else if (id == R.id.nav_about) {
            startActivity(Intent(this, CalrarioAboutActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
        }else if (id == R.id.nav_loisir) {
            startActivity(Intent(this, LoisirListActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
        }

        // Runs for every item, matched or not, and returning true marks the tapped item as
        // selected.
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onBackPressed() {
        // Back first closes an open start drawer; only with it closed does it leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }
}
