package com.drasaria.tv

/** The "resume or start over" prompt. */
data class ResumeAsk(val label: String, val posMs: Long, val play: (Boolean) -> Unit)
