/*
 * Menu entries, each holding its display label, e.g. SHOWS labelled TV Shows.
 */
package com.drasaria.tv;

public enum MenuItem {
    SEARCH("Search"),
    TV("TV"),
    MOVIES("Movies"),
    SHOWS("TV Shows"),
    RETRO_TV("Retro TV"),
    SETTINGS("Settings");
    
    public final String label;

    private MenuItem(String label) {
        this.label = label;
    }
}
