/*
 * Re-runs KButton with the stored text, click handler, modifier and primary flag. The changed mask
 * is sent with its lowest bit set, forcing recomposition, and the defaults mask unchanged, so
 * omitted arguments keep their defaults.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.text.CharsKt

// Restart callback for KButton.
class KButtonRestart(
    @JvmField val text: String,
    @JvmField val onClick: () -> Unit,
    @JvmField val modifier: Modifier,
    @JvmField val primary: Boolean,
    @JvmField val changed: Int,
    @JvmField val defaults: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, force: Int) {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        val isPrimary = primary
        val defaultMask = defaults
        CharsKt.KButton(text, onClick, modifier, isPrimary, composer, updateChangedFlags, defaultMask)
    }
}
