package com.drasaria.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.drasaria.tv.data.Account
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.PortalStub

/** The search pane, opened from the menu and typed into as a viewer does, on the portal stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SearchTest {
    private val prefs = freshPrefs()
    private lateinit var app: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before fun setUp() {
        PortalStub.start()
        PortalStub.reset()
        runBlocking { prefs.saveAccount(Account(PortalStub.baseUrl, "demo", "demo123")) }
    }

    @After fun end() = close(app)

    private val frame by lazy { Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) }

    /** Lets focus moves and short delays run, then draws a frame, in which Compose lays out. */
    private fun settle() {
        val end = System.nanoTime() + 300_000_000L
        await { System.nanoTime() > end }
        activity.window.decorView.draw(frame)
    }

    /** The texts the screen shows now, read from the Compose semantics tree. */
    private fun texts(): Set<String> {
        fun compose(v: View): RootForTest? =
            v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { compose(g.getChildAt(it)) } }
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        val nodes = walk(compose(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        // The hit list is taller than the screen: scroll it to its end to bring in the channels.
        val shown = nodes.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        nodes.first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
            .config[SemanticsActions.ScrollToIndex].action!!(5)
        settle()
        val scrolled = walk(compose(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        return (shown + scrolled.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }).toSet()
    }

    @Test fun aSearchFindsAMovieASeriesAndAChannelByPartOfTheName() {
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = app.get()
        val vm = ViewModelProvider(activity)[AppViewModel::class.java]
        await(30) { vm.screen == Screen.LIVE }
        // The menu's Search entry; the whole movie and series lists load for it.
        AppViewModelLambda0(vm, 7)()
        await { vm.vod.allMovies != null && vm.vod.allSeries != null }
        // The field takes focus a moment after it appears; type into it as the keyboard does.
        await { settle(); activity.window.decorView.findFocus()?.onCheckIsTextEditor() == true }
        activity.window.decorView.findFocus()!!.onCreateInputConnection(EditorInfo())!!.commitText("li", 1)
        settle()
        assertEquals("li", vm.searchQuery)
        val shown = texts()
        for (hit in listOf("The Lighthouse Keeper", "Northern Lines", "Harbour Lights", "Little Science")) {
            assertTrue("$hit in $shown", hit in shown)
        }
        for (miss in listOf("Paper Moons", "The Borrowed Bicycle", "Wild Rivers")) {
            assertTrue("$miss in $shown", miss !in shown)
        }
    }
}
