package com.drasaria.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.drasaria.tv.data.Prefs
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper in small steps while real time passes (ExoPlayer, OkHttp and the
 * stand-ins run on real threads), until [done] or [seconds] have passed.
 */
fun await(seconds: Long = 15, done: () -> Boolean) {
    val end = System.nanoTime() + seconds * 1_000_000_000L
    while (!done()) {
        check(System.nanoTime() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(2)
    }
}

/**
 * The preferences DataStore is one per process and outlives a test, so each test that starts
 * the app begins by clearing what an earlier one saved.
 */
fun freshPrefs(): Prefs = Prefs(RuntimeEnvironment.getApplication()).also {
    runBlocking {
        it.clearAccount()
        it.clearManagedSession()
        it.clearThemeOverride()
        it.setServerDefaultTheme(null)
    }
}

/**
 * Ends the app and lets its last Compose frame run: a test that ends with a frame pending
 * leaves the later tests of its class without frames.
 */
fun close(app: ActivityController<MainActivity>) {
    app.pause().stop().destroy()
    settle()
}

/** Lets the app run for [ms] milliseconds. */
fun settle(ms: Long = 300) {
    val end = System.nanoTime() + ms * 1_000_000L
    await { System.nanoTime() > end }
}

/**
 * Lets focus moves and short delays run, then draws a frame: Robolectric has no display, and
 * Compose lays out new content when it draws.
 */
fun MainActivity.show() {
    settle()
    window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
}

/** The screen's Compose semantics tree, node by node. */
fun MainActivity.semanticsNodes(): List<SemanticsNode> {
    fun compose(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { compose(g.getChildAt(it)) } }
    fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
    return walk(compose(window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
}

/** The texts the screen shows now, read from the Compose semantics tree. */
fun MainActivity.shownTexts(): List<String> =
    semanticsNodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
