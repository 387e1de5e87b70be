/*
 * Parses a raw series reply into a JSON tree and passes it, with the card's id, name and poster,
 * to parseSeriesInfo.
 */
package com.drasaria.tv

import com.drasaria.tv.data.SeriesInfo
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.XtreamException
import com.drasaria.tv.data.json
import com.drasaria.tv.data.parseSeriesInfo

/** Parses a series info reply into a [SeriesInfo] for [card]. */
internal fun parseSeriesBody(body: String, card: VodItem): SeriesInfo =
    parseSeriesInfo(
        try {
            json.parseToJsonElement(body)
        } catch (e: Exception) {
            // Any malformed body becomes this one fixed message, which fetchSeriesInfo then
            // returns as a failed Result.
            throw XtreamException("Unexpected reply from the server")
        },
        card.id, card.name, card.poster,
    )
