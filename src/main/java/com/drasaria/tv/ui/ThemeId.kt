package com.drasaria.tv.ui

/** The app's themes; the name is what the dashboard and the preferences store. */
enum class ThemeId {
    DRASARIA, EASY, GOD, RETRO;

    companion object {
        /** Returns the theme whose enum name matches {@code id}, or null when none does. */
        fun fromId(id: String?): ThemeId? =
            // The first entry in declaration order whose name matches wins.
            // An unknown id gives null here instead of the exception ThemeId.valueOf would throw.
            entries.firstOrNull { it.name == id }
    }
}
