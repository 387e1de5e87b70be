package com.drasaria.tv.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.drasaria.tv.VodController
import com.drasaria.tv.data.Category

/**
 * Label for one category row: the name plus an optional count badge.
 */
class VodCategoryLabel(
    val category: Category,
    val special: Boolean,
    val selected: Boolean,
    val continueCount: Int,
    val sec: VodController.Section
) {

    @Composable
    operator fun invoke(
        rowScope: RowScope,
        focused: Boolean,
    ) {
            val targetValue = category.name
            // Order matters: focused wins over special, so a special category still turns white when focused
            // is true, and special then wins over selected.
            val color = if (focused) {
                val colors = LocalThemeDef.current.colors
                colors.white
            } else if (special) {
                val colors = LocalThemeDef.current.colors
                colors.accent
            } else if (selected) {
                val colors = LocalThemeDef.current.colors
                colors.white
            } else {
                val colors = LocalThemeDef.current.colors
                colors.text
            }
            val sp13 = 13.sp
            // Weight ignores focused: special or selected gives bold, and everything else gives medium.
            val fontWeight: FontWeight = if (!special && !selected) FontWeight.Medium else FontWeight.Bold
            Text(
                targetValue,
                with(rowScope) { Modifier.weight(1.0f) },
                color,
                sp13,
                fontWeight = fontWeight,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Only the "continue watching" and favourites entries show a count badge
            val count: Int? = when (category.id) {
                "__continue__" -> continueCount
                "__vodfav__" -> sec.favorites.size
                else -> null
            }
            // A zero count shows no badge, so an empty favourites set or a zero continueCount
            // leaves the name alone.
            if (count != null && count > 0) {
                val valueOf: String = count.toString()
                // The badge is white when focused is true and uses the faint colour otherwise, drawn
                // with the theme's mono style.
                val badgeColor = if (focused) {
                    val colors = LocalThemeDef.current.colors
                    colors.white
                } else {
                    val colors = LocalThemeDef.current.colors
                    colors.faint
                }
                val sp105 = 10.5.sp
                val mono = LocalThemeDef.current.mono
                Text(valueOf, color = badgeColor, fontSize = sp105, fontFamily = mono)
            }
    }
}
