/*
 * Lists the four zones: menu, categories, channels and content.
 */
package com.drasaria.tv.ui;

public enum Zone {
    MENU,
    CATEGORIES,
    CHANNELS,
    CONTENT
}
