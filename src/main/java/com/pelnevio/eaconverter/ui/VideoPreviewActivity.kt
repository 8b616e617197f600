/*
 * Plays the saved background video full-screen as a preview under the saved colour theme, with a
 * back button that closes the screen. Theme selection, video choice and centre-crop playback
 * mirror the splash screen, but there is no timer: the activity stays until the user leaves. The
 * MediaPlayer and Surface are created in the surface-available callback and cleared in the
 * surface-destroyed callback. onPause and onResume pause and restart whatever player currently
 * exists, and onDestroy releases it.
 */
package com.pelnevio.eaconverter.ui

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.pelnevio.eaconverter.R
import java.io.File

class VideoPreviewActivity : AppCompatActivity() {
    private var mediaPlayer: MediaPlayer? = null
    private var videoSurface: Surface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val prefs = getSharedPreferences("THEME", MODE_PRIVATE)
        // Applied before super.onCreate so the layout inflates with the selected style; "dark" is
        // used when nothing, or an unknown name, is stored.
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
        setContentView(R.layout.activity_video_preview)

        // finish() returns to whichever screen opened the preview.
        findViewById<ImageButton>(R.id.preview_back).setOnClickListener { finish() }
        setupVideo()
    }

    private fun setupVideo() {
        val textureView = findViewById<TextureView>(R.id.preview_video)
        val overlay = findViewById<View>(R.id.preview_overlay)
        val videoPrefs = getSharedPreferences("VIDEO", MODE_PRIVATE)
        val videoId = videoPrefs.getString("video", "video1") ?: "video1"

        // Same mapping as the splash: "none" hides the video and its overlay and skips player
        // creation, a custom path is used only if the file exists, and ids outside "video1" to
        // "video9" fall back to the first bundled clip.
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
                    // Assigned before configuration so that if setDataSource or setSurface throws,
                    // the catch block still has a reference it can release.
                    MediaPlayer().also { mediaPlayer = it }.apply {
                        setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                        setDataSource(this@VideoPreviewActivity, videoUri)
                        setSurface(Surface(surface).also { videoSurface = it })
                        isLooping = true
                        // Left muted and looping, so the preview shows the clip repeatedly without
                        // sound.
                        setVolume(0f, 0f)
                        setOnPreparedListener { mp ->
                            val vW = mp.videoWidth.toFloat()
                            val vH = mp.videoHeight.toFloat()
                            val sW = textureView.width.toFloat()
                            val sH = textureView.height.toFloat()
                            // Whichever ratio is larger becomes the uniform scale, so the video
                            // covers the view and is cropped on one axis rather than letterboxed.
                            // Dividing by the view size cancels TextureView's default stretch. For
                            // example, a 1280x720 clip in a 720x1280 view gives a scale of 1.778,
                            // with factors of 3.16 horizontally and 1.0 vertically about the view
                            // centre.
                            val scale = maxOf(sW / vW, sH / vH)
                            val matrix = Matrix()
                            matrix.setScale(scale * vW / sW, scale * vH / sH, sW / 2f, sH / 2f)
                            textureView.setTransform(matrix)
                            mp.start()
                        }
                        prepareAsync()
                    }
                } catch (e: Exception) { e.printStackTrace(); mediaPlayer?.release(); mediaPlayer = null }
            }
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // The fields are nulled after release so the later onDestroy call finds no player and
            // skips a second release; returning true hands the SurfaceTexture back to the
            // TextureView to release.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { 
                mediaPlayer?.release()
                mediaPlayer = null
                videoSurface?.release()
                videoSurface = null
                return true 
            }
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * Null-safe, so nothing happens when no player exists, such as with "none" selected or after
     * the surface was destroyed.
     */
    override fun onPause() { super.onPause(); mediaPlayer?.pause() }
    override fun onResume() { super.onResume(); mediaPlayer?.start() }
    override fun onDestroy() { 
        super.onDestroy()
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
