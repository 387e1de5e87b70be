/*
 * Holds the arguments of one ChoiceCard_oC9nPe0 call so that the call can be replayed. invoke
 * passes the label, value, texts, click handler, modifier and defaults back unchanged, together
 * with the composer p1 and adjusted changed flags.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import coil.util._Bitmaps

/**
 * Re-invokes the login choice card composable with its captured arguments when its scope recomposes.
 */
class LoginChoiceCardContent(
    private val label: String,
    private val value: Long,
    private val subtitle: String,
    private val detail: String,
    private val hint: String,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(p1: ComposerImpl, p2: Int) {
        // Sets bit 0 of the captured changed mask and passes the result through
        // updateChangedFlags, while defaults is passed on as captured.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        _Bitmaps.ChoiceCard_oC9nPe0(
            label,
            value,
            subtitle,
            detail,
            hint,
            onClick,
            modifier,
            p1,
            updateChangedFlags,
            defaults,
        )
    }
}
