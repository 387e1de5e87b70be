/*
 * Handles hardware key events for a focusable item, in one of two modes set by the constructor. In
 * classId 0 it turns an OK key-down and key-up into either a click or a single long click, keeping
 * track in a shared PressState, and it maps a Menu key-up to the long click. In classId 1 a
 * right-direction key-down selects a category on the model and then calls onClick. It returns true
 * only for the events it consumes.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.Category

// Key handler: OK press / long press / menu (classId 0), or DPAD right opening a category (classId 1).
class TvClickableKey private constructor(
    @JvmField val classId: Int,
    @JvmField val st: Any,
    @JvmField val onLongClick: Any?,
    @JvmField val onClick: () -> Unit
) : Function1<KeyEvent, Boolean> {
    /**
     * Fields are reused by mode: st holds the model or the PressState, and onLongClick holds the
     * Category or the long-click callback.
     */
    constructor(model: AppViewModel, category: Category, onClick: () -> Unit) : this(1, model, category, onClick)
    constructor(state: PressState, onClick: () -> Unit, onLongClick: (() -> Unit)?) :
            this(0, state, onLongClick, onClick)

    override fun invoke(event: KeyEvent): Boolean {
        when (classId) {
            0 -> {
                val nativeKeyEvent = event.nativeKeyEvent
                val ok = isOk(Key(nativeKeyEvent.keyCode))
                val state = st as PressState
                val longClick = onLongClick as Function0<*>?
                var handled = false
                if (ok && event.type == KeyEventType.KeyDown) {
                    val repeatCount = nativeKeyEvent.repeatCount
                    // A repeat count of 0 marks a fresh press, so a flag left over from an earlier
                    // press is cleared.
                    if (repeatCount == 0) {
                        state.longPressed = false
                    }
                    // A repeated key-down while held counts as one long press.
                    if (repeatCount >= 1 && !state.longPressed && longClick != null) {
                        // Example: a key-down with repeat 0 clears the flag, and one with repeat 1
                        // fires the long click and sets the flag. Further repeats do nothing, and
                        // the key-up then skips onClick.
                        state.longPressed = true
                        longClick.invoke()
                    }
                    // Every OK key-down is consumed, even when no long click is set.
                    handled = true
                } else if (isOk(Key(nativeKeyEvent.keyCode))
                        && event.type == KeyEventType.KeyUp) {
                    if (!state.longPressed) {
                        onClick()
                    }
                    // The flag is reset here so the next press starts clean, even if no key-down
                    // with repeat 0 arrives.
                    state.longPressed = false
                    handled = true
                } else if (Key(nativeKeyEvent.keyCode) == Key.Menu
                        && event.type == KeyEventType.KeyUp
                        && longClick != null) {
                    // Without a long-click callback, the Menu key is left unhandled and false is
                    // returned.
                    longClick.invoke()
                    handled = true
                }
                return handled
            }
            else -> {
                val nativeKeyEvent = event.nativeKeyEvent
                val handled: Boolean
                if (event.type == KeyEventType.KeyDown
                        && Key(nativeKeyEvent.keyCode) == Key.DirectionRight) {
                    // Only the key-down acts. The matching key-up and all other keys return false.
                    val id = (onLongClick as Category).id
                    (st as AppViewModel).selectCategory(id, 0L)
                    onClick()
                    handled = true
                } else {
                    handled = false
                }
                return handled
            }
        }
    }
}
