/*
 * Renders one season chip in a lazy row of season numbers, picked from items by index. The chip
 * both reads and writes vod.selectedSeason: a click or the FocusRow onFocus callback stores its
 * season. The selected chip gets the accent fill, bold white text and the seasonFocus requester.
 * D-pad Down on any chip is consumed and hands focus to episodeFocus.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.VodController

class SeasonItem(
    private val items: List<Int>,
    private val vod: VodController,
    private val seasonFocus: FocusRequester,
    private val episodeFocus: FocusRequester,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must lie within items; the value is the season number both shown and stored as the
        // selection.
        val s = items[index]
        // Selected state drives fill, border, text colour and weight; with selectedSeason 2, only
        // the Season 2 chip is accent-filled and unbordered.
        val onS = s == vod.selectedSeason
        FocusRow(
            onClick = { vod.selectedSeason = s },
            modifier = Modifier
                .then(
                    if (s == vod.selectedSeason) Modifier.focusRequester(seasonFocus) else Modifier
                )
                // D-pad down jumps from the season row to the episode list
                .onPreviewKeyEvent(remember {
                    { ev: KeyEvent ->
                        val nk = ev.nativeKeyEvent
                        // Only key-down of Down is handled; returning true consumes it so the
                        // default focus search does not also move focus, while other keys and
                        // key-up pass through.
                        if (ev.type == KeyEventType.KeyDown && Key(nk.keyCode) == Key.DirectionDown) {
                            episodeFocus.safeFocus(); true
                        } else false
                    }
                })
                .height(34.dp)
                .background(
                    if (onS) LocalThemeDef.current.colors.accent else LocalThemeDef.current.colors.card,
                    RoundedCornerShape(corner)
                )
                .then(if (!onS) Modifier.border(1.dp, divider, RoundedCornerShape(corner)) else Modifier),
            onFocus = { vod.selectedSeason = s },
            shape = RoundedCornerShape(6.dp),
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 2.dp),
            borderWidth = 1.5.dp
        ) { focused ->
            val th = LocalThemeDef.current
            // Selected or focused chips use white text; all others use the theme text colour.
            Text(
                "Season $s",
                color = if (onS || focused) th.colors.white else th.colors.text,
                fontSize = 12.5.sp,
                fontWeight = if (onS) FontWeight.Bold else FontWeight.Medium
            )
        }
    }
}
