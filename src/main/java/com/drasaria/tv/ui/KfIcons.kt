/*
 * Builds the menu and action icons as vector images drawn as white 2-unit strokes from path
 * strings. circle and rect generate path data, and stroke parses each string with PathParser and
 * adds it as an unfilled path to a 24dp image. The icon properties are built once, when the object
 * is first used. forMenu picks one of six icons by the MenuItem's ordinal, so the order of
 * MenuItem's entries has to match its branches.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

import com.drasaria.tv.MenuItem

object KfIcons {
    // Icons are white 2-unit strokes with round caps and joins on a 24x24 viewport.
    fun circle(cx: Float, cy: Float, r: Float): String =
        "M${cx - r} $cy a$r $r 0 1 0 ${2 * r} 0 a$r $r 0 1 0 ${-2 * r} 0"

    /** A rect path with 2-unit rounded corners (path starts after the top-left arc). */
    fun rect(x: Float, y: Float, w: Float, h: Float): String {
        val r = 2f
        // Example: rect(3, 5, 18, 12) starts at (5,5), goes right to x=19, arcs to (21,7), goes
        // down to y=15, and continues clockwise around the corners to close at (5,5).
        return "M${x + r} $y H${x + w - r} A$r $r 0 0 1 ${x + w} ${y + r} V${y + h - r}" +
            " A$r $r 0 0 1 ${x + w - r} ${y + h} H${x + r} A$r $r 0 0 1 $x ${y + h - r}" +
            " V${y + r} A$r $r 0 0 1 ${x + r} $y Z"
    }

    fun stroke(name: String, vararg paths: String): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).apply {
            // Each string becomes a separate path, so all of them share the styling but are not
            // joined into one continuous stroke.
            paths.forEach { d ->
                addPath(
                    pathData = PathParser().parsePathString(d).toNodes(),
                    fill = null,
                    stroke = SolidColor(Color.White),
                    strokeLineWidth = 2f,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                )
            }
        }.build()

    /**
     * circle(10, 10, 6.5) draws two half arcs, from (3.5,10) to (16.5,10) and back, because a
     * single arc cannot end where it started.
     */
    val search = stroke("search", circle(10f, 10f, 6.5f), "M15 15 L21 21")
    val tv = stroke("tv", rect(3f, 5f, 18f, 12f), "M8 21 H16")
    val movies = stroke("movies", rect(3f, 4f, 18f, 16f), "M3 9 H21 M8 4 V9 M14 4 V9")
    val shows = stroke("shows", rect(3f, 6f, 18f, 13f), "M9 2 L12 6 L15 2")
    val retroTv = stroke("retroTv", rect(4f, 7f, 16f, 11f), "M9 7 L7 2", "M15 7 L17 2")
    val settings = stroke(
        "settings",
        circle(12f, 12f, 3.5f),
        "M12 2 V5 M12 19 V22 M2 12 H5 M19 12 H22 M5 5 L7 7 M17 17 L19 19 M5 19 L7 17 M17 7 L19 5",
    )
    val refresh = stroke(
        "refresh",
        "M23 4 V10 H17",
        "M1 20 V14 H7",
        "M3.51 9 a9 9 0 0 1 14.85 -3.36 L23 10",
        "M20.49 15 a9 9 0 0 1 -14.85 3.36 L1 14",
    )

    fun forMenu(item: MenuItem): ImageVector = when (item.ordinal) {
        0 -> search
        1 -> tv
        2 -> movies
        3 -> shows
        4 -> retroTv
        5 -> settings
        else -> throw NoWhenBranchMatchedException()
    }
}
