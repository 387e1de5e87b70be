package com.drasaria.tv.ui

// Adapts a no-argument action to one-argument callbacks: keyboard action (0), long press (1), tap (other).
class ActionCallback(
    @JvmField val action: () -> Unit,
    @JvmField val classId: Int
) : Function1<Any?, Unit> {
    override fun invoke(argument: Any?) {
        // Every branch runs the same action and ignores the argument. classId only tells the call
        // sites apart.
        when (classId) {
            0 -> {
                action()
            }
            1 -> {
                action()
            }
            else -> {
                action()
            }
        }
    }
}
