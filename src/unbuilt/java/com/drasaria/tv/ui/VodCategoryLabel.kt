package com.drasaria.tv.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.drasaria.tv.VodController
import com.drasaria.tv.data.Category
import kotlin.jvm.functions.Function4

/**
 * Label for one category row: the name plus an optional count badge.
 */
class `VodScreensKt$VodCategories$1$1$1$3$3`(
    val `$c`: Category,
    val `$special`: Boolean,
    val `$selected`: Boolean,
    val `$continueCount`: Int,
    val `$sec`: VodController.Section
) : Function4<RowScope, Boolean, Composer, Int, Unit> {

    override fun invoke(
        rowScope: RowScope,
        z: Boolean,
        composer: Composer,
        n: Int
    ) {
        var n = n
        // Checks the scope and the z flag only when the caller left their change bits empty.
        if (n and 6 == 0) {
            n = n or (if (composer.changed(rowScope)) 4 else 2)
        }
        if (n and 48 == 0) {
            n = n or (if (composer.changed(z)) 32 else 16)
        }
        if (n and 147 != 146 || !composer.skipping) {
            val category = `$c`
            val targetValue = category.name
            // Order matters: z wins over special, so a special category still turns white when z
            // is true, and special then wins over selected.
            val color = if (z) {
                // Each colour branch has its own group pair, so the slot layout is stable whenever
                // that branch is taken; every start is closed before the value is returned.
                composer.startReplaceGroup(424900976)
                composer.startReplaceGroup(-1129275475)
                val colors = composer.consume(LocalThemeDef).colors
                composer.endReplaceGroup()
                composer.endReplaceGroup()
                colors.white
            } else if (`$special`) {
                composer.startReplaceGroup(424902481)
                composer.startReplaceGroup(-1033092537)
                val colors = composer.consume(LocalThemeDef).colors
                composer.endReplaceGroup()
                composer.endReplaceGroup()
                colors.accent
            } else if (`$selected`) {
                composer.startReplaceGroup(424904048)
                composer.startReplaceGroup(-1129275475)
                val colors = composer.consume(LocalThemeDef).colors
                composer.endReplaceGroup()
                composer.endReplaceGroup()
                colors.white
            } else {
                composer.startReplaceGroup(424905455)
                composer.startReplaceGroup(27951783)
                val colors = composer.consume(LocalThemeDef).colors
                composer.endReplaceGroup()
                composer.endReplaceGroup()
                colors.text
            }
            val sp13 = 13.sp
            // Weight ignores z: special or selected gives bold, and everything else gives medium.
            val fontWeight: FontWeight = if (!`$special` && !`$selected`) FontWeight.Medium else FontWeight.Bold
            TextKt.Text__4IGK_g(
                targetValue,
                with(rowScope) { Modifier.weight(1.0f) },
                color,
                sp13,
                null,
                fontWeight,
                null,
                0L,
                null,
                null,
                0L,
                2,
                false,
                1,
                0,
                null,
                null,
                composer,
                3072,
                3120,
                120784
            )
            // Only the "continue watching" and favourites entries show a count badge
            val count: Int? = when (category.id) {
                "__continue__" -> `$continueCount`
                "__vodfav__" -> `$sec`.favorites.size
                else -> null
            }
            // A zero count shows no badge, so an empty favourites set or a zero `$continueCount`
            // leaves the name alone.
            if (count != null && count > 0) {
                val valueOf: String = count.toString()
                // The badge is white when z is true and uses the faint colour otherwise, drawn
                // with the theme's mono style.
                val color1 = if (z) {
                    composer.startReplaceGroup(424926160)
                    composer.startReplaceGroup(-1129275475)
                    val colors = composer.consume(LocalThemeDef).colors
                    composer.endReplaceGroup()
                    composer.endReplaceGroup()
                    colors.white
                } else {
                    composer.startReplaceGroup(424926576)
                    composer.startReplaceGroup(854092099)
                    val colors = composer.consume(LocalThemeDef).colors
                    composer.endReplaceGroup()
                    composer.endReplaceGroup()
                    colors.faint
                }
                val sp105 = 10.5.sp
                composer.startReplaceGroup(-1167650195)
                val mono = composer.consume(LocalThemeDef).mono
                composer.endReplaceGroup()
                TextKt.Text__4IGK_g(valueOf, null, color1, sp105, null, null, mono, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 130994)
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
