package com.drasaria.tv.ui

import androidx.compose.animation.AnimatedVisibilityScopeImpl
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import coil.size.Dimension
import com.drasaria.tv.ToastMsg
import kotlin.math.MathKt
import kotlin.text.CharsKt

// Animated content: toast bubble (classId 0) or a dots-and-text status pill (other classId).
class ToastHostContent(
    @JvmField val classId: Int,
    @JvmField val toast: Any?
) : Function3<AnimatedVisibilityScopeImpl, ComposerImpl, Int, Unit> {
    override fun invoke(scope: AnimatedVisibilityScopeImpl, composer: ComposerImpl, changed: Int) {
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                // classId 0 needs a ToastMsg or null. A null toast shows an empty bubble.
                val msg = toast as ToastMsg?
                val text: String? = if (msg != null) msg.text else null
                val label = text ?: ""
                val white = Dimension.getWhite(composer)
                val sp = MathKt.getSp(14)
                composer.startReplaceGroup(-1348377755)
                val colors = (composer.consume(LocalThemeDef) as ThemeDef).colors
                composer.end(false)
                // The 16 dp radius also serves as the horizontal padding. Vertical padding is 8
                // dp.
                val radius = 16f
                val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(radius)
                // Background is applied first, then the border, then the padding, so the padding
                // sits inside the drawn bubble.
                TextKt.Text__4IGK_g(label,
                        OffsetKt.padding_VpY3zN4(ImageKt.border_xT4_qwU(ImageKt.background_bw27NRU(companion,
                                colors.panelHi, shape), 1f, Dimension.getDivider(composer),
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(radius)), radius, 8f),
                        white, sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0,
                        131056)
            }
            else -> {
                val vertical = Alignment.CenterVertically
                val horizontalStart = Arrangement.Start
                val spacing = Arrangement.SpacedAligned(8f)
                val background = Color.`copy_wmQWz5c$default`(Color.Black, 0.5f)
                val radius = 5f
                // This is a half-transparent black pill, padded 10 dp by 6 dp.
                val modifier = OffsetKt.padding_VpY3zN4(ImageKt.background_bw27NRU(companion, background,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(radius)), 10f, 6f)
                val policy = RowKt.rowMeasurePolicy(spacing, vertical, composer, 54)
                val compoundKeyHash = composer.compoundKeyHash
                val map = composer.currentCompositionLocalScope()
                val materialized = Actual_jvmKt.materializeModifier(composer, modifier)
                val constructor = ComposeUiNode.Companion.Constructor
                // The row node is created when inserting and reused otherwise. The end(true) at
                // the end of this branch closes it.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                // The key hash is written only on insert or when it has changed.
                if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                    composer.updateRememberedValue(compoundKeyHash)
                    composer.apply(compoundKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                // Default mask 3 leaves modifier and color at their defaults, so the null and 0L
                // here go unused. The dot size is 5 dp.
                CharsKt.ThreeDots_aM_cp0Q(null, 0L, radius, composer, 384, 3)
                // Any other classId needs toast to be a String or null. A null toast shows no
                // text.
                val text = toast as String?
                val label = text ?: ""
                composer.startReplaceGroup(854092099)
                val local = LocalThemeDef
                val colors = (composer.consume(local) as ThemeDef).colors
                composer.end(false)
                val sp = MathKt.getSp(10.5)
                composer.startReplaceGroup(-1167650195)
                val mono = (composer.consume(local) as ThemeDef).mono
                composer.end(false)
                TextKt.Text__4IGK_g(label, null, colors.faint, sp, null, null, mono, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, composer, 3072, 0, 130994)
                // Closes the row node opened above.
                composer.end(true)
            }
        }
    }
}
