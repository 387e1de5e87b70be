/*
 * Saves the given theme override to the view model's preferences.
 */
package com.drasaria.tv

import com.drasaria.tv.ui.ThemeId

internal suspend fun AppViewModel.persistThemeOverride(id: ThemeId) {
    prefs.setThemeOverride(id)
}
