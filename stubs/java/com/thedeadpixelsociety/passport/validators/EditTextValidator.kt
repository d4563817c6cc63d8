// Stand-in for Passport's EditText validator (not served by any registry): written from this
// app's callers.
package com.thedeadpixelsociety.passport.validators

class EditTextValidator {
    private val rules = mutableListOf<Pair<(String?) -> Boolean, () -> String>>()

    /** Adds a rule: [predicate] gets the field's text, [message] is shown when it fails. */
    fun rule(predicate: (String?) -> Boolean, message: () -> String) {
        rules.add(predicate to message)
    }

    /** The message of the first rule [text] fails, or null when all hold. */
    fun firstFailure(text: String?): String? = rules.firstOrNull { !it.first(text) }?.second?.invoke()
}
