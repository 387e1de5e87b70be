package com.drasaria.tv.ui

/**
 * Sends the keypad digit selected by the class id to the digit callback.
 */
class LoginKeypadDigitAction(
    private val classId: Int,
    private val onDigit: (Char) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        // Id 0 sends '1' and id 1 sends '0'; any id outside 0 to 8 sends '9'.
        when (classId) {
            0 -> onDigit('1')
            1 -> onDigit('0')
            2 -> onDigit('2')
            3 -> onDigit('3')
            4 -> onDigit('4')
            5 -> onDigit('5')
            6 -> onDigit('6')
            7 -> onDigit('7')
            8 -> onDigit('8')
            else -> onDigit('9')
        }
    }
}
