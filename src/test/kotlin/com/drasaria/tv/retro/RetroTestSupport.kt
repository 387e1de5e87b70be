package com.drasaria.tv.retro

import org.robolectric.RuntimeEnvironment
import stubs.ArchiveStub

/** Starts the archive.org stand-in and forgets the database of an earlier test. */
fun freshRetro() {
    ArchiveStub.start()
    closeRetroDb()
    RuntimeEnvironment.getApplication().deleteDatabase("retro-tv.db")
}

/** Closes the shared database, as an app restart would. */
fun closeRetroDb() {
    RetroDb.instance?.close()
    RetroDb.instance = null
}

/** Waits up to 20 s of real time for [done]. */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.nanoTime() + 20_000_000_000L
    while (!done()) {
        check(System.nanoTime() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}
