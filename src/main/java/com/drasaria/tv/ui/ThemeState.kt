/*
 * Keeps the app-wide theme as Compose state, so readers such as the retro effects recompose when
 * set picks one of four themes.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

object ThemeState {
    /** Global theme definition (colors, font, metrics). */
    var current: ThemeDef by mutableStateOf(drasariaTheme, neverEqualPolicy())

    fun set(id: ThemeId) {
        // Because of neverEqualPolicy, every assignment notifies readers, even when the same theme
        // is set again.
        current = when (id) {
            ThemeId.DRASARIA -> drasariaTheme
            ThemeId.EASY -> easyTheme
            ThemeId.GOD -> godTheme
            ThemeId.RETRO -> retroTheme
        }
    }
}
