/*
 * Wraps a DownloadingCard call as a two-argument function that ignores its changed argument.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import coil.size.Dimension

internal class DownloadingCardLambda(private val flags: Int) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The stored flags get their lowest bit set before updateChangedFlags is applied.
        Dimension.DownloadingCard(AnchoredGroupPath.updateChangedFlags(flags or 1), composer)
    }
}
