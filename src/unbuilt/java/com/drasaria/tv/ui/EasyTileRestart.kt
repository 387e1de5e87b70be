/*
 * Keeps EasyTile's arguments so that it can be called again with the same values.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

// Recompose callback for EasyTile.
class EasyTileRestart(val title: String, val icon: ImageVector, val onClick: Function0<Unit>, val modifier: Modifier, val changed: Int, val defaultMask: Int) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The incoming flags are not used; the stored changed value is passed on with its lowest bit
     * set.
     */
    override fun invoke(composer: ComposerImpl, flags: Int) {
        EasyTile(title, icon, onClick, modifier, composer, updateChangedFlags(changed or 1), defaultMask)
    }
}
