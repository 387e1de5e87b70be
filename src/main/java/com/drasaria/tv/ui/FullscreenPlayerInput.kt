package com.drasaria.tv.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.RequestDisallowInterceptTouchEvent

/**
 * Shared body of two single-argument callbacks: the fullscreen player's key handler
 * and the pointer-interop "disallow intercept" setter.
 */
class FullscreenPlayerInput : (Any?) -> Any {
    private val classId: Int

    // Info-tick state for the key handler, or the interop filter for the setter.
    var target: Any? = null

    /**
     * The no-argument form serves the disallow-intercept setter; its filter is assigned to target
     * later and may stay null.
     */
    constructor() {
        classId = 1
    }

    constructor(infoTick: MutableIntState) {
        classId = 0
        target = infoTick
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(arg: Any?): Any {
        when (classId) {
            0 -> {
                val event = arg as KeyEvent
                // Back and Escape are left to the caller; every other key is consumed
                // and bumps the info overlay once the key is released.
                if (event.key != Key.Back && event.key != Key.Escape) {
                    // Only KeyUp bumps the tick, so each press counts once, yet KeyDown is still
                    // consumed.
                    if (event.type == KeyEventType.KeyUp) {
                        val infoTick = target as MutableIntState
                        infoTick.intValue = infoTick.intValue + 1
                    }
                    return true
                }
                return false
            }
            else -> {
                // A null target makes this a no-op, but the argument must still be a Boolean.
                val disallow = arg as Boolean
                (target as RequestDisallowInterceptTouchEvent?)?.invoke(disallow)
                return Unit
            }
        }
    }
}
