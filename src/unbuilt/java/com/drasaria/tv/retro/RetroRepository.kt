package com.drasaria.tv.retro

/** Archive collection names whose items are treated as trusted. */
val TRUSTED_COLLECTIONS = setOf(
    "classic_tv",
    "classic_cartoons",
    "animationandcartoons",
    "prelinger",
    "thepublicdomainmoviesarchive",
    "publicdomainmovies"
)

/** License URL substrings that indicate CC or public-domain treatment. */
val TRUSTED_LICENSE_SUBSTRINGS = listOf(
    "creativecommons.org",
    "publicdomain"
)

/**
 * A null license URL falls through to the collection check. Collections are lowercased before
 * lookup, so set entries must stay lowercase.
 */
fun isTrustedArchiveItem(metadata: ArchiveMetadata): Boolean {
    // Check license URL first
    val licenseUrl = metadata.licenseUrl
    // The substring match ignores case.
    if (licenseUrl != null && TRUSTED_LICENSE_SUBSTRINGS.any { licenseUrl.contains(it, ignoreCase = true) }) {
        return true
    }
    // Fall back to collection membership
    return metadata.collections.any { col -> col.lowercase() in TRUSTED_COLLECTIONS }
}
