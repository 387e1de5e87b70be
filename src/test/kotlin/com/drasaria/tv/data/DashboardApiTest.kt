/*
 * Exercises ManagementApi end to end against DashboardStub, which each test starts and resets
 * first so earlier tests' config bumps and queued commands don't carry over. The main test follows
 * one device token through its life: redeem a code, fetch the config, check in quietly, check in
 * after the stub changes state, then sign out. Each step relies on the token and the config
 * version that the step before left behind, so the order can't change.
 */
package com.drasaria.tv.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.DashboardStub
import stubs.PortalStub

/** The management dashboard client against its stand-in. */
@RunWith(RobolectricTestRunner::class)
class DashboardApiTest {
    @Before fun setUp() {
        DashboardStub.start()
        // reset() follows start() so each test begins from the stub's initial state, whether or
        // not the stub was already running.
        DashboardStub.reset()
    }

    @Test fun redeemConfigCheckinAndSignOut() = runBlocking<Unit> {
        val token = ManagementApi.redeem("KLD-123-4567", "TV", "15")
        val config = ManagementApi.fetchConfig(token)
        assertEquals(3, config.configVersion)
        assertEquals(PortalStub.baseUrl, config.primary!!.portalUrl)
        assertEquals("Living room", config.primary!!.label)
        assertEquals("DRASARIA", config.defaultTheme)

        // Reporting the current version 3 with nothing queued gives configChanged false and a null
        // command.
        val quiet = ManagementApi.checkin(token, 3, "Harbour News 24", null, false)
        assertFalse(quiet.configChanged)
        assertEquals(null, quiet.command)
        // toString() on the stored body value keeps its surrounding quotes, hence the trim before
        // comparing.
        assertEquals("Harbour News 24", DashboardStub.lastCheckin!!["watchingNow"].toString().trim('"'))
        // A null wifiSignal is left out of the check-in body entirely rather than sent as null.
        assertFalse("wifiSignal" in DashboardStub.lastCheckin!!)

        DashboardStub.bumpConfig()
        DashboardStub.queueCommand("reload")
        // The device still reports version 3, so after bumpConfig the reply flags the change,
        // gives the new version 4 and hands over the queued command.
        val busy = ManagementApi.checkin(token, 3, null, -60, true)
        assertTrue(busy.configChanged)
        assertEquals(4, busy.configVersion)
        assertEquals("reload", busy.command)

        ManagementApi.signOut(token)
        // A signed-out (revoked) device gets 401 from now on.
        assertThrows(DeviceRevokedException::class.java) {
            runBlocking { ManagementApi.checkin(token, 4, null, null, false) }
        }
    }

    @Test fun unknownCodeShowsTheDashboardsMessage() {
        val e = assertThrows(ManagementException::class.java) {
            runBlocking { ManagementApi.redeem("KLD-000-0000", "TV", "15") }
        }
        // A bad code raises the plain ManagementException carrying the dashboard's own message,
        // not the revoked-device subclass.
        assertFalse(e is DeviceRevokedException)
        assertEquals("That code isn't valid", e.message)
    }
}
