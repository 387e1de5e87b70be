/*
 * Re-runs PulsingLogo (classId 0) with a Modifier target, or StaticLayer (classId 1) with a
 * SplashArt target, passing the stored amount. The changed mask gets its lowest bit set so that
 * the call recomposes instead of skipping.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.text.CharsKt
import okio.Okio

// Restart callback: re-runs PulsingLogo (classId 0) or StaticLayer (classId 1).
class PulsingLogoOrStaticLayerRestart private constructor(
    @JvmField val classId: Int,
    @JvmField val target: Any,
    @JvmField val amount: Float,
    @JvmField val changed: Int
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The two constructors take their arguments in different orders, but both store the
     * composable's own argument in target and the float in amount.
     */
    constructor(modifier: Modifier, amount: Float, changed: Int) : this(0, modifier, amount, changed)
    constructor(amount: Float, art: SplashArt, changed: Int) : this(1, art, amount, changed)

    override fun invoke(composer: ComposerImpl, force: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                CharsKt.PulsingLogo_rAjV9yQ(target as Modifier, amount, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                Okio.StaticLayer(amount, target as SplashArt, composer, updateChangedFlags)
            }
        }
    }
}
