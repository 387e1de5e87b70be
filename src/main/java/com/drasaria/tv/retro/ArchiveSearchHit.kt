/*
 * Holds one search result, which carries only an identifier string.
 */
package com.drasaria.tv.retro

data class ArchiveSearchHit(
    val identifier: String
)
