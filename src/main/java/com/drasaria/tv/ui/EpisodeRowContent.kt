/*
 * Draws the inside of one focusable row, either an episode or a category depending on classId,
 * into the RowScope it is handed. The constructor fields are untyped and change meaning by branch,
 * and the code casts them on use. In the episode branch, rowFocused is a MutableState<Boolean> and
 * watch is a nullable WatchEntry. In the category branch, watch is the AppViewModel and rowFocused
 * is a map from category id to count. A field of the wrong type for the chosen classId fails at
 * its cast when the row is composed.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.WatchEntry

/** Content of a focusable row: an episode when [classId] is 0, a category otherwise. */
class EpisodeRowContent(
    private val ep: Any?,
    private val watched: Boolean,
    private val partial: Boolean,
    private val watch: Any?,
    private val rowFocused: Any?,
    private val classId: Int,
) {

    /**
     * Called during composition with the row's scope and its current focus, so every recomposition
     * redraws the row from that focus value; the opt-in covers basicMarquee in the category
     * branch.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: RowScope, focused: Boolean) {
        with(scope) {
            when (classId) {
                0 -> {
                    (rowFocused as MutableState<Boolean>).value = focused
                    // From here on, focused turns every text and chip white and overrides its
                    // normal colour.
                    val episode = ep as Episode
                    val num = episode.num
                    // The number is zero-padded to two digits, so 7 gives "E07" and 123 gives
                    // "E123", in a fixed 48 dp column.
                    Text(
                        text = String.format("E%02d", num),
                        modifier = Modifier.width(48.dp),
                        color = if (focused) LocalThemeDef.current.colors.white else LocalThemeDef.current.colors.accent,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Black,
                    )
                    // The entry may be null even when nothing else is set; only the progress bar
                    // and the resume chip read it.
                    val entry = watch as WatchEntry?
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            val title = episode.title
                            // A blank title, including one of only spaces, falls back to the
                            // number, so episode 7 shows "Episode 7".
                            Text(
                                text = if (title.isBlank()) "Episode $num" else title,
                                modifier = Modifier.weight(1f),
                                color = white,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                            // When lengthText yields null for the duration, no length label is
                            // drawn and the title takes the whole row.
                            val length = lengthText(episode.durationSecs)
                            if (length != null) {
                                Text(
                                    text = length,
                                    color = if (focused) white else dim,
                                    fontSize = 11.5.sp,
                                )
                            }
                        }
                        // A watched episode always shows a full bar whatever fraction its entry
                        // stores; a partial one shows entry.fraction.
                        if (entry != null && (partial || watched)) {
                            ProgressBar(if (watched) 1f else entry.fraction, divider)
                        }
                    }
                    Spacer(Modifier.width(12.dp))
                    // The chips are exclusive and checked in order, so watched wins over partial,
                    // and partial wins over new.
                    if (watched) {
                        Chip("✓ watched", if (focused) white else dim)
                    } else if (partial) {
                        // Partial requires a non-null entry here; with a null watch the !! throws
                        // a NullPointerException.
                        Chip(
                            "resume " + clockText(entry!!.posMs),
                            if (focused) white else accent,
                        )
                    } else if (isNew(episode.added)) {
                        Chip("new", if (focused) white else orange)
                    }
                }
                else -> {
                    // For categories, watched and partial only change colour, weight and the count
                    // source, not the layout.
                    val category = ep as Category
                    // Focus is checked first, so a focused category is white even when it is also
                    // watched or partial.
                    val color = when {
                        focused -> LocalThemeDef.current.colors.white
                        watched -> LocalThemeDef.current.colors.accent
                        partial -> LocalThemeDef.current.colors.white
                        else -> LocalThemeDef.current.colors.text
                    }
                    // The name scrolls as a marquee only while focused; otherwise it is cut to one
                    // line with an ellipsis, and it turns bold when watched or partial.
                    Text(
                        text = category.name,
                        modifier = Modifier.weight(1f).then(if (focused) Modifier.basicMarquee() else Modifier),
                        color = color,
                        fontSize = 13.sp,
                        fontWeight = if (!watched && !partial) FontWeight.Medium else FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // The favorites row counts the favorites, the others look up their count by category id.
                    val count = if (watched) {
                        (watch as AppViewModel).favorites.size
                    } else {
                        (rowFocused as Map<*, *>)[category.id] as Int?
                    }
                    // A category id missing from the map gives null, and then no count is drawn.
                    if (count != null) {
                        Text(
                            text = count.toString(),
                            color = if (focused) LocalThemeDef.current.colors.white else LocalThemeDef.current.colors.faint,
                            fontSize = 10.5.sp,
                            fontFamily = LocalThemeDef.current.mono,
                        )
                    }
                }
            }
        }
    }
}
