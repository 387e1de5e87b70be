/*
 * Fixed catalogue of retro channels. COMMERCIALS stands apart with number 0, while ALL lists four
 * numbered channels, each carrying its own search query.
 */
package com.drasaria.tv.retro;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class RetroChannels {
    public static final RetroChannelDef COMMERCIALS = new RetroChannelDef(0, "commercials", "Vintage Commercials", "collection:(prelinger) AND title:(commercial)");
    /**
     * Keeps the order 701 to 704 and does not include COMMERCIALS.
     */
    public static final List<RetroChannelDef> ALL = CollectionsKt.listOf(new RetroChannelDef[]{new RetroChannelDef(701, "sitcoms50s", "50s Sitcoms", "collection:(classic_tv) AND (subject:(sitcom) OR subject:(comedy)) AND year:[1950 TO 1959]"), new RetroChannelDef(702, "cartoons", "Classic Cartoons", "collection:(classic_cartoons)"), new RetroChannelDef(703, "westerns", "Westerns", "collection:(classic_tv) AND subject:(western)"), new RetroChannelDef(704, "scifi", "Sci-Fi Serials", "collection:(classic_tv) AND (subject:(science fiction) OR title:(space))")});
}
