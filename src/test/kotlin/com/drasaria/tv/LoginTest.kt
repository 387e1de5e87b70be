package com.drasaria.tv

import android.provider.Settings
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.drasaria.tv.ui.LoginScreenActions
import com.drasaria.tv.ui.ThemeId
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.DashboardStub
import stubs.PortalStub
import stubs.UpdateStub

/** The login screen: portal sign-in through the form, activation codes on the number pad. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class LoginTest {
    /**
     * Clears any saved account and managed session, so the launch in setUp lands on the login
     * screen rather than live TV.
     */
    private val prefs = freshPrefs()
    private lateinit var app: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var vm: AppViewModel

    @Before fun setUp() {
        // No newer version: the update prompt would take the keys.
        PortalStub.start(); DashboardStub.start(); UpdateStub.start(); UpdateStub.versionCode = 10
        PortalStub.reset(); DashboardStub.reset()
        // Animations off: the splash shows its last frame and ends at once.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = app.get()
        vm = ViewModelProvider(activity)[AppViewModel::class.java]
        // Waits up to 30 s for the splash to end and the login screen to open.
        await(30) { vm.screen == Screen.LOGIN }
        // Draws a first frame so the login screen's focusable items exist before the first key.
        activity.show()
    }

    @After fun end() = close(app)

    /**
     * Unlike the live TV tests, this calls show after every key, because the login screen's focus
     * moves only take effect once a frame is drawn.
     */
    private fun press(vararg keys: Int) = keys.forEach {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        activity.show()
    }

    /** Types [text] into the focused field, then presses the keyboard's [action] key. */
    private fun type(text: String, action: Int) {
        // The field takes focus a moment after it appears.
        await { activity.window.decorView.findFocus()?.onCheckIsTextEditor() == true }
        // Writes through the focused field's input connection, as a soft keyboard does; cursor
        // position 1 puts the cursor after the text. In the form test, two NEXT actions and one
        // DONE carry the portal address, user and password and submit them.
        val input = activity.window.decorView.findFocus()!!.onCreateInputConnection(EditorInfo())!!
        input.commitText(text, 1)
        input.performEditorAction(action)
        activity.show()
    }

    @Test fun signingInThroughTheFormGoesToLiveTv() {
        // OK alone opens the code pad (see the code test); Right first moves to the form's entry.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(LoginStep.FORM, vm.loginStep)
        type(PortalStub.baseUrl, EditorInfo.IME_ACTION_NEXT)
        type("demo", EditorInfo.IME_ACTION_NEXT)
        type("demo123", EditorInfo.IME_ACTION_DONE)
        await(30) { vm.screen == Screen.LIVE }
        assertEquals(6, vm.lineup!!.channels.size)
    }

    @Test fun aWrongPasswordShowsThePortalsError() {
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        // Fills the fields and submits through the action objects rather than the keyboard, then
        // waits for loggingIn to clear.
        AppViewModelInputActions(vm, 3)(PortalStub.baseUrl)
        AppViewModelInputActions(vm, 4)("demo")
        AppViewModelInputActions(vm, 5)("nope")
        AppViewModelActions(vm, 26)()
        await(30) { !vm.loggingIn }
        assertEquals("Wrong username or password", vm.loginError)
        assertEquals(Screen.LOGIN, vm.screen)
    }

    @Test fun aCodeTypedOnTheNumberPadGoesToLiveTvWithThePrimaryPlaylist() {
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(LoginStep.CODE, vm.loginStep)
        // KLD-123-4567 on the pad (1 2 3 / 4 5 6 / 7 8 9 / ⌫ 0 OK, starting on the 1), with a
        // wrong 9 taken back by the backspace key.
        val c = KeyEvent.KEYCODE_DPAD_CENTER; val r = KeyEvent.KEYCODE_DPAD_RIGHT
        val l = KeyEvent.KEYCODE_DPAD_LEFT; val d = KeyEvent.KEYCODE_DPAD_DOWN; val u = KeyEvent.KEYCODE_DPAD_UP
        // Traced from the 1: OK 1, Right OK 2, Right OK 3, Down to 6, Left twice to 4, OK 4, Right
        // OK 5, Right OK 6, Down to 9, OK 9.
        press(c, r, c, r, c, d, l, l, c, r, c, r, c, d, c)
        assertEquals("1234569", vm.codeDigits)
        // Down from 9 reaches OK, Left twice reaches ⌫ and OK removes the 9, Up reaches 7 and OK
        // types it.
        press(d, l, l, c, u, c)
        assertEquals("1234567", vm.codeDigits)
        // Down from 7 to ⌫, Right twice to OK, and OK redeems the code.
        press(d, r, r, c)
        await(30) { vm.screen == Screen.LIVE }
        assertEquals("Living room", vm.activePlaylistLabel)
        assertEquals(ThemeId.DRASARIA, vm.themeId)
        assertEquals(6, vm.lineup!!.channels.size)
    }

    @Test fun anUnknownCodeShowsTheDashboardsError() {
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        "9999999".forEach { AppViewModelInputActions(vm, 6)(it) }
        LoginScreenActions(vm, 0)()
        await(30) { !vm.redeeming }
        assertEquals("That code isn't valid", vm.codeError)
        assertEquals(LoginStep.CODE, vm.loginStep)
    }
}
