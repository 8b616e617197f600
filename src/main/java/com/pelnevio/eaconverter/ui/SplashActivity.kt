/*
 * Shows a splash screen that applies the saved colour theme, plays a muted looping background
 * video chosen in the "VIDEO" preferences, and after four seconds opens HomeActivity and closes
 * itself. onCreate picks the theme, inflates the layout, wires the video through setupVideo and
 * posts the delayed navigation. The MediaPlayer is built only once the TextureView's surface
 * exists, and it is scaled to fill the view when prepared. The player and its Surface are shared
 * between the listener callbacks and onDestroy, which cancels the pending navigation and releases
 * the player.
 */
package com.pelnevio.eaconverter.ui

import android.content.Intent
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelnevio.eaconverter.R
import java.io.File

class SplashActivity : AppCompatActivity() {
    /**
     * Null until the TextureView's surface becomes available, and again after release or a failed
     * setup; every use goes through a null-safe call.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Wraps the view's SurfaceTexture so the player can draw into it; set together with the player
     * and cleared in the surface-destroyed callback.
     */
    private var videoSurface: Surface? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * finish() keeps the splash out of the back stack, so pressing back from HomeActivity does not
     * return here.
     */
    private val navigateRunnable = Runnable {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val prefs = getSharedPreferences("THEME", MODE_PRIVATE)
        // setTheme must run before super.onCreate and setContentView so the inflated views take
        // the chosen style; a missing or unknown value falls back to the dark theme.
        when (prefs.getString("theme", "dark")) {
            "orange" -> setTheme(R.style.Theme_RoboTrader_Orange)
            "yellow" -> setTheme(R.style.Theme_RoboTrader_Yellow)
            "red"    -> setTheme(R.style.Theme_RoboTrader_Red)
            "blue"   -> setTheme(R.style.Theme_RoboTrader_Blue)
            "cyan"   -> setTheme(R.style.Theme_RoboTrader_Cyan)
            "pink"   -> setTheme(R.style.Theme_RoboTrader_Pink)
            "green"  -> setTheme(R.style.Theme_RoboTrader_Green)
            "white"  -> setTheme(R.style.Theme_RoboTrader_White)
            else     -> setTheme(R.style.Theme_RoboTrader_Dark)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        setupVideo()
        // Navigation runs on a fixed 4000 ms timer, independent of video length or preparation;
        // onDestroy removes the callback so it cannot fire after the activity is gone.
        handler.postDelayed(navigateRunnable, 4000)
    }

    private fun setupVideo() {
        val textureView = findViewById<TextureView>(R.id.splash_video)
        val overlay = findViewById<View>(R.id.splash_overlay)
        val videoPrefs = getSharedPreferences("VIDEO", MODE_PRIVATE)
        val videoId = videoPrefs.getString("video", "video1") ?: "video1"

        // "none" returns early, so no listener is installed and no player is ever created.
        // "custom" uses the stored file only if it still exists, otherwise the first bundled
        // video; any unrecognised id also maps to that video.
        val videoUri = when (videoId) {
            "none" -> {
                textureView.visibility = View.GONE
                overlay.visibility = View.GONE
                return
            }
            "custom" -> {
                val path = videoPrefs.getString("custom_video_path", null)
                if (path != null && File(path).exists()) Uri.fromFile(File(path))
                else Uri.parse("android.resource://$packageName/${R.raw.video_bg}")
            }
            "video1" -> Uri.parse("android.resource://$packageName/${R.raw.video_bg}")
            "video2" -> Uri.parse("android.resource://$packageName/${R.raw.video_bg_1}")
            "video3" -> Uri.parse("android.resource://$packageName/${R.raw.video_bg_2}")
            "video4" -> Uri.parse("android.resource://$packageName/${R.raw.video_bg_3}")
            "video5" -> Uri.parse("android.resource://$packageName/${R.raw.video_bg_4}")
            "video6" -> Uri.parse("android.resource://$packageName/${R.raw.video_bg_5}")
            "video7" -> Uri.parse("android.resource://$packageName/${R.raw.video_bg_6}")
            "video8" -> Uri.parse("android.resource://$packageName/${R.raw.video_bg_7}")
            "video9" -> Uri.parse("android.resource://$packageName/${R.raw.video_bg_8}")
            else -> Uri.parse("android.resource://$packageName/${R.raw.video_bg}")
        }

        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                try {
                    // The player is stored before it is configured so the catch block can release
                    // it if any setup call throws, for example on an unreadable data source.
                    MediaPlayer().also { mediaPlayer = it }.apply {
                        setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                        setDataSource(this@SplashActivity, videoUri)
                        setSurface(Surface(surface).also { videoSurface = it })
                        isLooping = true
                        // Muted for the splash; looping makes the clip repeat until navigation.
                        setVolume(0f, 0f)
                        setOnPreparedListener { mp ->
                            val vW = mp.videoWidth.toFloat()
                            val vH = mp.videoHeight.toFloat()
                            val sW = textureView.width.toFloat()
                            val sH = textureView.height.toFloat()
                            // Center-crop: TextureView stretches the video to fill the view, and
                            // this matrix undoes that stretch and applies one uniform scale large
                            // enough to cover both sides. It pivots on the centre so the overflow
                            // is cut equally. For a 1920x1080 video in a 1080x1920 view, scale =
                            // max(0.5625, 1.778) = 1.778, giving an x factor of 3.16 and a y
                            // factor of 1.0.
                            val scale = maxOf(sW / vW, sH / vH)
                            val matrix = Matrix()
                            matrix.setScale(scale * vW / sW, scale * vH / sH, sW / 2f, sH / 2f)
                            textureView.setTransform(matrix)
                            mp.start()
                        }
                        // Preparation runs asynchronously; the video dimensions used above are
                        // valid only once the prepared callback fires, and that callback then
                        // starts playback.
                        prepareAsync()
                    }
                } catch (e: Exception) { e.printStackTrace(); mediaPlayer?.release(); mediaPlayer = null }
            }
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // Returning true lets TextureView release the SurfaceTexture. The player is released
            // first so it stops drawing into it, then the Surface that wraps it.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { mediaPlayer?.release(); mediaPlayer = null; videoSurface?.release(); videoSurface = null; return true }
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callback first stops a pending jump to HomeActivity when the splash is
        // closed early, for example by pressing back.
        handler.removeCallbacks(navigateRunnable)
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
