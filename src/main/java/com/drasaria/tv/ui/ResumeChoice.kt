package com.drasaria.tv.ui

import com.drasaria.tv.ResumeAsk

/** Runs [onChosen], then starts playback: variant 0 passes false, any other variant true. */
class ResumeChoice(
    val onChosen: Function0<*>,
    val ask: ResumeAsk,
    val variant: Int
) : Function0<Any?> {

    /**
     * onChosen always runs before play, so whatever it changes is already in place when playback
     * starts.
     */
    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                onChosen.invoke()
                ask.play.invoke(false)
            }
            else -> {
                onChosen.invoke()
                ask.play.invoke(true)
            }
        }
        return Unit
    }
}
