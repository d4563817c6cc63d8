// Stand-in for Passport's form validation DSL (not served by any registry): written from this
// app's callers.
package com.thedeadpixelsociety.passport

import android.app.Activity
import android.widget.EditText
import com.thedeadpixelsociety.passport.validators.EditTextValidator

class Passport {
    private val fields = mutableListOf<Pair<EditText, EditTextValidator>>()

    /** Registers [view] with the rules [init] declares on [validator]. */
    fun with(view: EditText, validator: EditTextValidator, init: EditTextValidator.() -> Unit) {
        validator.init()
        fields.add(view to validator)
    }

    /**
     * Checks every field: a failing field shows its first failing rule's message as its error, a
     * passing field has its error cleared. True when every rule holds.
     */
    fun validate(activity: Activity): Boolean {
        var valid = true
        for ((view, validator) in fields) {
            val message = validator.firstFailure(view.text?.toString())
            view.error = message
            if (message != null) valid = false
        }
        return valid
    }
}

fun passport(init: Passport.() -> Unit): Passport = Passport().apply(init)
