/*
 * Returns a row-content lambda for the refresh action: the expanded flag is fixed when the lambda
 * is built, while the row supplies `hot` on each composition. Icon and label share one theme tint,
 * white when hot and dim otherwise.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Row content for the "Update playlist" action: refresh icon tinted by focus,
// plus the label when expanded.
internal fun updatePlaylistActionContent(expanded: Boolean): @Composable RowScope.(Boolean) -> Unit = { hot ->
    val tint = if (hot) LocalThemeDef.current.colors.white
               else LocalThemeDef.current.colors.dim
    Icon(KfIcons.refresh, null,
        Modifier.size(14.dp), tint = tint)
    if (expanded) {
        // The gap is added only with the label, so a collapsed row holds just the icon.
        Spacer(Modifier.width(9.dp))
        // With softWrap off and maxLines 1, the label stays on a single line.
        Text("Update playlist",
            color = tint, fontSize = 13.5.sp, fontWeight = FontWeight.Medium,
            softWrap = false, maxLines = 1)
    }
}
