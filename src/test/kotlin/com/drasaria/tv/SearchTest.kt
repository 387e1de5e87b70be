package com.drasaria.tv

import android.view.inputmethod.EditorInfo
import androidx.compose.ui.semantics.SemanticsActions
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

    /** The texts the screen shows now; the hit list is taller than the screen, so scrolled to its end too. */
    private fun texts(): Set<String> {
        val shown = activity.shownTexts()
        // Scrolling the list to its end brings in the channels.
        activity.semanticsNodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
            .config[SemanticsActions.ScrollToIndex].action!!(5)
        activity.show()
        return (shown + activity.shownTexts()).toSet()
    }

    @Test fun aSearchFindsAMovieASeriesAndAChannelByPartOfTheName() {
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = app.get()
        val vm = ViewModelProvider(activity)[AppViewModel::class.java]
        await(30) { vm.screen == Screen.LIVE }
        // The menu's Search entry; the whole movie and series lists load for it.
        AppViewModelActions(vm, 7)()
        await { vm.vod.allMovies != null && vm.vod.allSeries != null }
        // The field takes focus a moment after it appears; type into it as the keyboard does.
        await { activity.show(); activity.window.decorView.findFocus()?.onCheckIsTextEditor() == true }
        activity.window.decorView.findFocus()!!.onCreateInputConnection(EditorInfo())!!.commitText("li", 1)
        activity.show()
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
