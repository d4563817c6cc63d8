/*
 * Base for secondary screens: keeps the navigation drawer locked closed and turns the action bar's
 * home icon into an Up button that behaves like Back.
 */
package com.calrario.calrario.activities

import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.MenuItem

import com.calrario.calrario.R

abstract class CalrarioSubmenuActivity : CalrarioBaseActivity() {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Needs super.onCreate to have set a layout containing drawer_layout; the lock stops the
        // drawer opening by swipe.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Up is handled as Back, so it returns to the previous activity in the stack.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
