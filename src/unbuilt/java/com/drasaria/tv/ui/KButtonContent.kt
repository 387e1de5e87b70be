package com.drasaria.tv.ui

import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import com.drasaria.tv.retro.RetroChannelDef
import kotlin.math.MathKt

// Row content of a focusable button: plain label (classId 0) or retro channel number and label (classId 1).
class KButtonContent private constructor(
    @JvmField val classId: Int,
    @JvmField val text: Any,
    @JvmField val primary: Boolean
) : Function4<RowScopeInstance, Boolean, ComposerImpl, Int, Unit> {
    /**
     * classId follows the constructor: for 1, text holds a RetroChannelDef; for 0, it holds a
     * String.
     */
    constructor(def: RetroChannelDef, primary: Boolean) : this(1, def, primary)
    constructor(text: String, primary: Boolean) : this(0, text, primary)

    override fun invoke(scope: RowScopeInstance, focused: Boolean, composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                // Skip only when focused is reported unchanged, the forcing low bit is clear and
                // the composer allows skipping.
                if (((if ((changed and 0x30) == 0) changed or (if (composer.changed(focused)) 32 else 16) else changed)
                                and 0x91) == 144 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val textColor: Long
                    // The label is white when focused or primary, otherwise the theme text colour.
                    // Each branch opens its own group key, so the two keys must stay distinct.
                    if (!focused && !primary) {
                        composer.startReplaceGroup(1554053097)
                        composer.startReplaceGroup(27951783)
                        val colors = (composer.consume(LocalThemeDef) as ThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        textColor = colors.text
                    } else {
                        composer.startReplaceGroup(1554052682)
                        composer.startReplaceGroup(-1129275475)
                        val colors = (composer.consume(LocalThemeDef) as ThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        textColor = colors.white
                    }
                    val weight = FontWeight.Bold
                    val sp = MathKt.getSp(15)
                    composer.startReplaceGroup(1876365070)
                    val metrics = (composer.consume(LocalThemeDef) as ThemeDef).metrics
                    composer.end(false)
                    MathKt.checkArithmetic__R2X_6o(sp)
                    // Scale the font size by the theme's text scale, keeping the unit type bits.
                    val scaled = MathKt.pack(0xff00000000L and sp, TextUnit.getValue_impl(sp) * metrics.textScale)
                    // The label is kept to one line.
                    TextKt.Text__4IGK_g(text as String, null, textColor, scaled, null, weight, null, 0L, null, null,
                            0L, 2, false, 1, 0, null, null, composer, 196608, 3120, 120786)
                }
            }
            else -> {
                // Same skip rule as the plain label: it depends on the focused flag only.
                if (((if ((changed and 0x30) == 0) changed or (if (composer.changed(focused)) 32 else 16) else changed)
                                and 0x91) == 144 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val def = text as RetroChannelDef
                    // The channel number is drawn in a 34 dp mono column so the labels line up.
                    val numberText = def.num.toString()
                    val numberColor: Long
                    // The number is white when focused and star colour otherwise. primary does not
                    // affect it.
                    if (focused) {
                        composer.startReplaceGroup(1690753650)
                        composer.startReplaceGroup(-1129275475)
                        val colors = (composer.consume(LocalThemeDef) as ThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        numberColor = colors.white
                    } else {
                        composer.startReplaceGroup(1690754065)
                        composer.startReplaceGroup(2008163271)
                        val colors = (composer.consume(LocalThemeDef) as ThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        numberColor = colors.star
                    }
                    val sp = MathKt.getSp(11)
                    composer.startReplaceGroup(-1167650195)
                    val local = LocalThemeDef
                    val mono = (composer.consume(local) as ThemeDef).mono
                    composer.end(false)
                    TextKt.Text__4IGK_g(numberText, SizeKt.width_3ABfNKs(Modifier.Companion, 34f), numberColor, sp,
                            null, null, mono, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0,
                            130992)
                    val isPrimary = primary
                    val labelColor: Long
                    // The label is white when focused or primary. primary also makes it bold
                    // instead of medium.
                    if (!focused && !isPrimary) {
                        composer.startReplaceGroup(1690764049)
                        composer.startReplaceGroup(27951783)
                        val colors = (composer.consume(local) as ThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        labelColor = colors.text
                    } else {
                        composer.startReplaceGroup(1690763634)
                        composer.startReplaceGroup(-1129275475)
                        val colors = (composer.consume(local) as ThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        labelColor = colors.white
                    }
                    val labelSp = MathKt.getSp(13.5)
                    val weight = if (isPrimary) FontWeight.Bold else FontWeight.Medium
                    TextKt.Text__4IGK_g(def.label, null, labelColor, labelSp, null, weight, null, 0L, null, null, 0L,
                            2, false, 1, 0, null, null, composer, 3072, 3120, 120786)
                }
            }
        }
    }
}
