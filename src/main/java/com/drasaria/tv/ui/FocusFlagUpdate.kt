/*
 * Keeps a boolean MutableState in step with incoming values and fires onActivated only on a change
 * from false to true. A repeated value writes nothing and calls nothing. With classId 0 a null
 * onActivated is skipped, while any other classId calls it with !!, so it must then be non-null.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState

// Stores a new boolean value and fires the callback when it turns true.
class FocusFlagUpdate(
    @JvmField val onActivated: (() -> Unit)?,
    @JvmField val state: MutableState<Boolean>,
    @JvmField val classId: Int
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        when (classId) {
            0 -> {
                val now = value
                if (now != state.value) {
                    state.value = value
                    if (now) onActivated?.invoke()
                }
            }
            else -> {
                val now = value
                if (now != state.value) {
                    state.value = value
                    if (now) onActivated!!()
                }
            }
        }
    }
}
