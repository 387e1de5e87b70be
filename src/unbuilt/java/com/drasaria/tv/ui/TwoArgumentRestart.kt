/*
 * Stores two arguments and a saved changed value so that one of six two-argument composables can
 * be called again with them; the classId set at construction picks which one, and any id above 4
 * runs ResumePrompt. first and second are cast in each branch, so they have to have the types that
 * branch expects. Each branch passes the saved changed value with its lowest bit set and does not
 * use the incoming flags.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer

import com.drasaria.tv.AppViewModel
import com.drasaria.tv.ResumeAsk

// Recompose callback shared by several composables; classId selects which one is re-run.
class TwoArgumentRestart(val changed: Int, val classId: Int, val first: Any?, val second: Any?) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        when (classId) {
            0 -> {EasyHome(first as AppViewModel, second as Modifier, composer, updateChangedFlags(changed or 1))}
            1 -> {PlayerSurface(first as ExoPlayer, second as Modifier, composer, updateChangedFlags(changed or 1))}
            2 -> {TextLink(first as Function0<Unit>, second as Modifier, composer, updateChangedFlags(changed or 1))}
            3 -> {RetroStaticSnap(first as Int?, second as Modifier, composer, updateChangedFlags(changed or 1))}
            4 -> {InstallPermissionCard(first as AppViewModel, second as FocusRequester, composer, updateChangedFlags(changed or 1))}
            else -> {ResumePrompt(first as ResumeAsk, second as Function0<Unit>, composer, updateChangedFlags(changed or 1))}
        }
    }
}
