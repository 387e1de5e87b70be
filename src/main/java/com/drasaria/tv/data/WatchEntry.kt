package com.drasaria.tv.data

/** One resume record; posMs and durMs are in milliseconds. */
data class WatchEntry(
	val key: String,
	val posMs: Long,
	val durMs: Long,
	val at: Long,
	val title: String,
	val poster: String?,
	val ext: String,
	val seriesId: Int?,
	val seriesName: String?,
	val season: Int?,
	val episode: Int?,
) {

	/**
	 * Example: posMs 30_000 and durMs 120_000 give 0.25. A duration of zero or less gives 0.
	 */
	val fraction: Float
		get() = if (durMs > 0L) (posMs.toFloat() / durMs).coerceIn(0f, 1f) else 0f

	/** True when at least 92% has been played or under 3 minutes remain. */
	val watched: Boolean
		get() =
			durMs > 0 && (posMs >= durMs * 0.92 || durMs - posMs < 180_000L)
}
