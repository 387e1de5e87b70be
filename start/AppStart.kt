package com.drasaria.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.input.InputManager
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.ArchiveStub
import stubs.DashboardStub
import stubs.PortalStub
import stubs.UpdateStub

/**
 * The start: Robolectric stands in for the TV. It starts the stand-in servers on loopback,
 * launches [MainActivity] on a 1920x1080 TV screen, takes the steps given in the system
 * property `steps` (separated by `|`: key names such as DPAD_DOWN, DPAD_CENTER, BACK, MENU or a
 * digit, pressed on a D-pad remote; `type:TEXT` types into the focused field; `ime:next` and
 * `ime:done` press the keyboard's Next and Done keys; `wait:MS` lets the app run) and writes a PNG
 * of the screen after each step to target/start/. Run it with ./start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class AppStart {
    @Test
    fun start() {
        PortalStub.start(); DashboardStub.start(); UpdateStub.start(); ArchiveStub.start()
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The key steps come from a remote: a D-pad input device, not a virtual one, so that a text
        // field lets the arrows move the focus on, as on a TV.
        shadowOf(activity.getSystemService(InputManager::class.java)).addInputDevice(
            InputDevice.Builder().setId(REMOTE).setName("Remote").setSources(InputDevice.SOURCE_DPAD)
                .setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC)
                .setKeyCharacterMap(KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)).build(),
        )
        screen = activity.window.decorView
        run(1500)
        shoot(activity, File(out, "00-start.png"))
        val steps = System.getProperty("steps").orEmpty().split('|').filter { it.isNotBlank() }
        steps.forEachIndexed { i, step ->
            when {
                step.startsWith("wait:") -> run(step.removePrefix("wait:").toLong())
                step.startsWith("type:") || step.startsWith("ime:") -> {
                    val view = activity.window.decorView.findFocus()
                        ?: error("no focused field to type into")
                    val input = view.onCreateInputConnection(EditorInfo())!!
                    if (step.startsWith("type:")) input.commitText(step.removePrefix("type:"), 1)
                    else input.performEditorAction(if (step == "ime:done") EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT)
                }
                else -> {
                    val code = KeyEvent.keyCodeFromString("KEYCODE_$step")
                    require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $step" }
                    activity.dispatchKeyEvent(remoteKey(KeyEvent.ACTION_DOWN, code))
                    activity.dispatchKeyEvent(remoteKey(KeyEvent.ACTION_UP, code))
                }
            }
            run(400)
            shoot(activity, File(out, "%02d-%s.png".format(i + 1, step.replace(Regex("[^A-Za-z0-9_]"), "_").take(30))))
        }
        println("start: screenshots in ${out.absolutePath}")
    }

    /**
     * A key press or release of [code] from the remote. Robolectric's events learn their device
     * from their shadow, not from the device id.
     */
    private fun remoteKey(action: Int, code: Int): KeyEvent {
        val now = SystemClock.uptimeMillis()
        return KeyEvent(now, now, action, code, 0, 0, REMOTE, 0, 0, InputDevice.SOURCE_DPAD)
            .also { shadowOf(it).setDevice(InputDevice.getDevice(REMOTE)) }
    }

    /** The activity's window, once it is up. */
    private var screen: View? = null

    /** What [run] draws the frames into: the window's first pixel. */
    private val frame by lazy { Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) }

    /**
     * Lets the app run for [ms] of real time: the main looper in small steps, the threads freely.
     * Each step draws a frame, as a screen refreshes: Robolectric has no display, and Compose lays
     * out new content when it draws.
     */
    private fun run(ms: Long) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            screen?.draw(frame)
            Thread.sleep(2)
        }
    }

    private fun shoot(activity: MainActivity, file: File) {
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** The device id of the remote that the key steps come from. */
private const val REMOTE = 1
