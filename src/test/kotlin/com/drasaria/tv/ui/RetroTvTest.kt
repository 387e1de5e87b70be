package com.drasaria.tv.ui

import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.media3.common.Player
import com.drasaria.tv.AppRoot
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.MainActivity
import com.drasaria.tv.await
import com.drasaria.tv.freshPrefs
import com.drasaria.tv.retro.RetroChannels
import com.drasaria.tv.retro.RetroScheduler
import com.drasaria.tv.retro.closeRetroDb
import com.drasaria.tv.retro.freshRetro
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.UpdateStub

/** Retro TV as the user drives it: the guide, tuning in fullscreen, saving to my archive. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class RetroTvTest {
    private val prefs = freshPrefs()
    private lateinit var activity: MainActivity
    private lateinit var vm: AppViewModel

    @Before fun setUp() {
        freshRetro()
        UpdateStub.start(); UpdateStub.versionCode = 10
        val (controller, model) = launchSignedIn(prefs)
        activity = controller.get(); vm = model
        // The guide, and the app's root over it once it routes to the fullscreen player.
        activity.setContent { DrasariaTheme { Box { RetroTvPane(vm.retroTv); if (vm.retroTv.fullscreen) AppRoot(vm) } } }
        await(30) { !vm.retroTv.loading && vm.retroTv.channelItems[FIRST.key].orEmpty().isNotEmpty() }
    }

    @After fun tearDown() {
        vm.retroTv.player.release()
        UpdateStub.reset()
        closeRetroDb()
    }

    /** What the first channel's schedule has on now. */
    private fun onNow(): RetroScheduler.ScheduleEntry {
        val now = vm.retroTv.nowTick
        return RetroScheduler.schedule(vm.retroTv.channelItems[FIRST.key]!!, vm.retroTv.commercialPool, now, now + 1000).first()
    }

    @Test fun watchTunesTheChannelAtItsScheduledPositionAndBackReturnsToTheGuide() {
        val retro = vm.retroTv
        var seekedTo = -1L
        retro.player.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seekedTo = new.positionMs
            }
        })
        // Focus comes to the first channel; Right goes to "▶ Watch".
        activity.enterContent()
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val entry = onNow()
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(retro.fullscreen)
        assertEquals(FIRST.key, retro.playingChannel?.key)
        assertEquals(entry.item.playUrl, retro.player.currentMediaItem?.localConfiguration?.uri.toString())
        // Tuned in where the schedule is now, not at the start of the item (the stand-in's clip
        // is shorter, so the request is what shows it).
        val offset = retro.nowTick - entry.startMs
        assertTrue("seeked to $seekedTo for offset $offset", Math.abs(seekedTo - offset) < 3000)
        activity.press(KeyEvent.KEYCODE_BACK)
        assertFalse(retro.fullscreen)
        assertEquals(null, retro.player.currentMediaItem)
    }

    @Test fun saveKeepsTheOnNowItemInMyArchiveWithItsDownload() {
        activity.enterContent()
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val entry = onNow()
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        await(20) { vm.retroTv.favorites.singleOrNull()?.downloadedPath != null }
        val saved = vm.retroTv.favorites.single()
        assertEquals(entry.item.identifier, saved.identifier)
        assertTrue(File(saved.downloadedPath!!).length() > 0)
    }

    private companion object {
        val FIRST = RetroChannels.ALL.first()
    }
}
