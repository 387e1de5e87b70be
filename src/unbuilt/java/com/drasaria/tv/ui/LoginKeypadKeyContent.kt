/*
 * Holds the arguments of one KeypadKey call so that the call can be replayed. invoke passes the
 * label, modifier, enabled and selected state, click handler and defaults back unchanged, with the
 * composer p1.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import coil.util._Bitmaps

/**
 * Re-invokes the keypad key composable with its captured arguments when its scope recomposes.
 */
class LoginKeypadKeyContent(
    private val label: String,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val defaults: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(p1: ComposerImpl, p2: Int) {
        // Sets bit 0 of the captured changed mask and passes the result through
        // updateChangedFlags, while defaults is passed on as captured.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        _Bitmaps.KeypadKey(
            label,
            modifier,
            enabled,
            selected,
            onClick,
            p1,
            updateChangedFlags,
            defaults,
        )
    }
}
