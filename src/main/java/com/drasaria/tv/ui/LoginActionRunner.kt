package com.drasaria.tv.ui

/**
 * Calls the wrapped action; every class id does the same.
 */
class LoginActionRunner(
    private val action: () -> Unit,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Every id, including unknown ones, calls the same action.
        when (classId) {
            0 -> action()
            else -> action()
        }
    }
}
