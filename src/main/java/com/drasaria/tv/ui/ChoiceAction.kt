/*
 * Holds two values and runs one call on them, as a no-argument function; classId picks the call,
 * from a theme or menu change on AppViewModel to playing a channel or saving a schedule entry on
 * RetroController.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.MenuItem
import com.drasaria.tv.retro.RetroChannelDef
import com.drasaria.tv.retro.RetroController
import com.drasaria.tv.retro.RetroScheduler.ScheduleEntry

class ChoiceAction(private val first: Any?, private val classId: Int, private val second: Any?) : Function0<Any> {
    /**
     * Both values must have the types the chosen branch casts to, or it throws ClassCastException;
     * a classId outside 0 to 4 does nothing.
     */
    override fun invoke(): Any {
        // Every branch returns Unit.
        when (classId) {
            0 -> {
                (first as AppViewModel).setTheme(second as ThemeId)
                return Unit
            }
            1 -> {
                (first as AppViewModel).openMenu(second as MenuItem)
                return Unit
            }
            // Here the roles swap: second is the state and first the value stored in it.
            2 -> {
                (second as MutableState<RetroChannelDef?>).value = first as RetroChannelDef
                return Unit
            }
            3 -> {
                (first as RetroController).playChannel(second as RetroChannelDef)
                return Unit
            }
            4 -> {
                (first as RetroController).saveEntry(second as ScheduleEntry)
                return Unit
            }
            else -> return Unit
        }
    }
}
