/*
 * Re-runs KTextField with the value, change handler, label, modifier, line settings, done callback
 * and style captured at the original call. The lowest bit is set on the changed mask to force
 * recomposition.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import kotlin.text.CharsKt

// Restart callback for KTextField.
class KTextFieldRestart(
    @JvmField val value: String,
    @JvmField val onValueChange: (String) -> Unit,
    @JvmField val label: String,
    @JvmField val modifier: Modifier,
    @JvmField val singleLine: Boolean,
    @JvmField val minLines: Int,
    @JvmField val maxLines: Int,
    @JvmField val onDone: (() -> Unit)?,
    @JvmField val textStyle: TextStyle,
    @JvmField val changed: Int,
    @JvmField val defaults: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, force: Int) {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        val labelText = label
        val style = textStyle
        // Passing the defaults mask unchanged means omitted arguments, such as the line limits or
        // style, are filled in again from their defaults.
        val defaultMask = defaults
        CharsKt.KTextField_T_CDXwo(value, onValueChange, labelText, modifier, singleLine, minLines, maxLines, onDone,
                style, composer, updateChangedFlags, defaultMask)
    }
}
