/*
 * Drives the splash, settings, video preview and launcher screens under Robolectric. Each step is
 * checked through view visibility, the SharedPreferences files the screens write, and the intents
 * the shadows record as started. Preconditions go into preferences through the test application
 * before an activity is built. The main looper is advanced by hand, since delayed tasks and page
 * changes run only when it is idled.
 */
package com.pelnevio.eaconverter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelnevio.eaconverter.ui.HomeActivity
import com.pelnevio.eaconverter.ui.SplashActivity
import com.pelnevio.eaconverter.ui.VideoPreviewActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun splashWithoutVideoStillOpensHomeAfterFourSeconds() {
        // commit() writes synchronously, so the "none" choice is stored before the splash reads it
        // during setup(); with it the video view stays gone.
        app.getSharedPreferences("VIDEO", Context.MODE_PRIVATE).edit().putString("video", "none").commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.GONE, splash.findViewById<View>(R.id.splash_video).visibility)
        // The handoff must come between 3.9 and 4.1 seconds. A delay of 3.5 s would start
        // HomeActivity here and fail the next check, and one of 4.2 s would fail the check after
        // the second idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900))
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun settingsSaveThemeShapeAndVideoChoices() {
        val home = startHome().first
        // Selecting the tab brings the page in on the main looper, so the helper waits until the
        // theme choices exist. It is called again after recreate because home.get() then returns
        // the new activity.
        fun settings(): Activity = home.get().also {
            it.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_settings
            waitFor { it.findViewById<View>(R.id.theme_red) != null }
        }
        var activity = settings()
        val content = activity.findViewById<View>(R.id.appearance_content)
        // The header toggles the section: the first click shows the content and the second hides
        // it again.
        activity.findViewById<View>(R.id.appearance_header).performClick()
        assertEquals(View.VISIBLE, content.visibility)
        activity.findViewById<View>(R.id.appearance_header).performClick()
        assertEquals(View.GONE, content.visibility)

        // Choosing a shape shows only its own check mark and stores its name under "shape".
        activity.findViewById<View>(R.id.shape_circle).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.check_shape_circle).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.check_shape_rectangle).visibility)
        assertEquals("circle", app.getSharedPreferences("CARD_SHAPE", Context.MODE_PRIVATE).getString("shape", null))

        activity.findViewById<View>(R.id.theme_red).performClick()
        assertEquals("red", app.getSharedPreferences("THEME", Context.MODE_PRIVATE).getString("theme", null))
        home.recreate() // the system's part of activity.recreate(), which Robolectric leaves to the test
        activity = settings()
        // The rebuilt activity reads the stored theme back, so the red check is shown and the dark
        // one hidden.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.check_red).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.check_dark).visibility)

        // A file with known text lets the check below compare what ends up at the stored path,
        // whatever the screen does with the picked URI.
        val picked = File(app.cacheDir, "picked.mp4").apply { writeText("video bytes") }
        activity.findViewById<View>(R.id.video_option_custom).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        // Feeds the picked file's URI back as the document picker's result, the part the system
        // would otherwise do.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val prefs = app.getSharedPreferences("VIDEO", Context.MODE_PRIVATE)
        assertEquals("custom", prefs.getString("video", null))
        assertEquals("video bytes", File(prefs.getString("custom_video_path", null)!!).readText())

        activity.findViewById<View>(R.id.video_preview_btn).performClick()
        assertEquals(VideoPreviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun videoPreviewBackFinishes() {
        val preview = Robolectric.buildActivity(VideoPreviewActivity::class.java).setup().get()
        preview.findViewById<View>(R.id.preview_back).performClick()
        assertTrue(preview.isFinishing)
    }

    @Test
    fun launcherActivityHandsTheConfiguredAddressOn() {
        val intent = Intent(app, LauncherActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        // The address is the same localhost:8080 on which startStubServer runs the stub API
        // server.
        val view = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("http://localhost:8080/"), view.data)
    }
}
