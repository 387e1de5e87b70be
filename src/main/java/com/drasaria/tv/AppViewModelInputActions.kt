/*
 * Maps an integer selector to a one-argument view model action and casts the argument to the type
 * that branch expects. The actions are exception messages, toast dismissal, login field edits,
 * code digit entry and the search query.
 */
package com.drasaria.tv

/** One-argument actions of [AppViewModel], selected by [classId]. */
class AppViewModelInputActions(private val model: AppViewModel, private val classId: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (classId) {
            0 -> { val e = value as Exception
                model.friendly(e) }
            1 -> { val msg = value as ToastMsg
                // Clears the toast only when that same toast is still shown, so a newer toast that
                // replaced it is not dismissed.
                if (model.toast == msg) model.toast = null
                Unit }
            2 -> { val msg = value as ToastMsg
                if (model.toast == msg) model.toast = null
                Unit }
            3 -> { val s = value as String
                model.loginPortal = s }
            4 -> { val s = value as String
                model.loginUser = s }
            5 -> { val s = value as String
                model.loginPass = s }
            6 -> { val c = value as Char
                // Caps the code at 7 characters; an accepted digit also clears the error and
                // unreachable flags.
                if (model.codeDigits.length < 7) {
                    model.codeDigits += c; model.codeError = null; model.codeUnreachable = false }
                Unit }
            else -> { val s = value as String
                model.searchQuery = s }
        }
    }
}
