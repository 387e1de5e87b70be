/*
 * Tests UpdateApi's update check and download against UpdateStub, which each test starts and
 * resets. Both tests write to the same app.apk in the app's files directory. The second test sets
 * corruptSha so that the published checksum no longer matches the served file.
 */
package com.drasaria.tv.data

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.UpdateStub

/** The update service client against its stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpdateApiTest {
    private val dest = File(RuntimeEnvironment.getApplication().filesDir, "app.apk")

    @Before fun setUp() {
        UpdateStub.start()
        UpdateStub.reset()
    }

    @Test fun checkAndDownloadWithMatchingChecksum() = runBlocking<Unit> {
        val info = UpdateApi.checkForUpdate()!!
        assertEquals(12, info.versionCode)
        assertEquals("0.8.0", info.versionName)
        // download verifies the file against the checksum carried in info before keeping it at
        // dest.
        UpdateApi.download(info, dest)
        assertTrue(dest.length() > 0)
    }

    @Test fun downloadWithWrongChecksumIsRefusedAndDeleted() {
        UpdateStub.corruptSha = true
        val info = runBlocking { UpdateApi.checkForUpdate()!! }
        // A checksum mismatch surfaces as ManagementException with a user-facing message.
        val e = assertThrows(ManagementException::class.java) { runBlocking { UpdateApi.download(info, dest) } }
        assertEquals("The download didn't match — try again", e.message)
        // The mismatching file is deleted, not left at dest.
        assertFalse(dest.exists())
    }
}
