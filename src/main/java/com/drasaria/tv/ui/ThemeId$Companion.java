package com.drasaria.tv.ui;

import kotlin.UIntArray$Iterator;
import kotlin.enums.EnumEntriesList;
import kotlin.text.StringsKt__StringsJVMKt;

public final class ThemeId$Companion {
    /** Returns the theme whose enum name matches {@code id}, or null when none does. */
    public static ThemeId fromId(String id) {
        EnumEntriesList entries = ThemeId.$ENTRIES;
        UIntArray$Iterator iterator = new UIntArray$Iterator(5, entries);
        while (iterator.hasNext()) {
            ThemeId themeId = (ThemeId) iterator.next();
            // The first entry in declaration order whose name matches wins.
            if (StringsKt__StringsJVMKt.equals(themeId.name(), id)) {
                return themeId;
            }
        }
        // An unknown id gives null here instead of the exception ThemeId.valueOf would throw.
        return null;
    }
}
