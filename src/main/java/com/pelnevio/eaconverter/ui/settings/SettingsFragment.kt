/*
 * Settings screen that stores theme, card shape and background video choices in the
 * SharedPreferences files "THEME", "CARD_SHAPE" and "VIDEO", and marks each stored choice with a
 * check icon. onViewCreated reads each stored value, shows the matching check and wires every
 * option to a method that writes the new value. Theme and video changes then recreate the host
 * activity, which runs this setup again, while a card shape change updates its two checks in
 * place. A custom video comes from the system document picker and is copied into app storage
 * before it is recorded. Four collapsible sections are toggled by setupDropdown.
 */
package com.pelnevio.eaconverter.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.pelnevio.eaconverter.R
import com.pelnevio.eaconverter.ui.VideoPreviewActivity
import java.io.File

class SettingsFragment : Fragment() {

    // Copies the picked video into app storage and selects it as the custom video
    private val videoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // Ends the callback with nothing saved when an OK result carries no URI.
            val uri = result.data?.data ?: return@registerForActivityResult
            try {
                val context = requireContext()
                // The file name is fixed, so each import replaces the previous custom video and
                // only one is kept.
                val destFile = File(context.filesDir, "custom_video.mp4")
                // The use blocks close both streams even when copyTo throws, and any such
                // exception goes to the catch below.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    destFile.outputStream().use { output -> input.copyTo(output) }
                }
                // Runs only after the copy, so a failed copy leaves the stored choice as it was.
                // "custom" matches the check_video_custom branch in onViewCreated.
                context.getSharedPreferences("VIDEO", Context.MODE_PRIVATE)
                    .edit()
                    .putString("video", "custom")
                    .putString("custom_video_path", destFile.absolutePath)
                    .apply()
                Toast.makeText(context, "Video saved", Toast.LENGTH_SHORT).show()
                // Recreating the activity runs onViewCreated again, so the check moves to the
                // custom option.
                activity?.recreate()
            } catch (e: Exception) {
                // Covers failures from opening, copying or saving. Preferences are unchanged if
                // the exception came before the edit call.
                Toast.makeText(requireContext(), "Failed to import video", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each call takes the header, content and arrow ids of one section. A section starts open
        // or closed according to the layout.
        setupDropdown(view, R.id.appearance_header, R.id.appearance_content, R.id.appearance_arrow)
        setupDropdown(view, R.id.video_header, R.id.video_content, R.id.video_arrow)
        setupDropdown(view, R.id.card_shape_header, R.id.card_shape_content, R.id.card_shape_arrow)
        setupDropdown(view, R.id.about_header, R.id.about_content, R.id.about_arrow)

        // THEME
        val sharedPref = requireContext().getSharedPreferences(
            "THEME",
            Context.MODE_PRIVATE
        )
        // Falls back to "dark" when no theme is stored. The elvis operator covers the nullable
        // return type, so a fresh install shows check_dark.
        val saved = sharedPref.getString("theme", "dark") ?: "dark"

        val checkDark = view.findViewById<ImageView>(R.id.check_dark)
        val checkGreen = view.findViewById<ImageView>(R.id.check_green)
        val checkBlue = view.findViewById<ImageView>(R.id.check_blue)
        val checkRed = view.findViewById<ImageView>(R.id.check_red)
        val checkYellow = view.findViewById<ImageView>(R.id.check_yellow)
        val checkCyan = view.findViewById<ImageView>(R.id.check_cyan)
        val checkPink = view.findViewById<ImageView>(R.id.check_pink)
        val checkOrange = view.findViewById<ImageView>(R.id.check_orange)
        val checkWhite = view.findViewById<ImageView>(R.id.check_white)

        // Only the matching check is made visible, and the other checks keep their visibility from
        // the layout. A stored string that matches no branch shows no check.
        when (saved) {
            "dark" -> checkDark.visibility = View.VISIBLE
            "green" -> checkGreen.visibility = View.VISIBLE
            "blue" -> checkBlue.visibility = View.VISIBLE
            "red" -> checkRed.visibility = View.VISIBLE
            "yellow" -> checkYellow.visibility = View.VISIBLE
            "cyan" -> checkCyan.visibility = View.VISIBLE
            "pink" -> checkPink.visibility = View.VISIBLE
            "orange" -> checkOrange.visibility = View.VISIBLE
            "white" -> checkWhite.visibility = View.VISIBLE
        }

        // Each option passes a literal key to applyTheme. These keys must match the when branches
        // above, or no check shows after the recreate.
        view.findViewById<View>(R.id.theme_dark).setOnClickListener {
            applyTheme("dark")
        }
        view.findViewById<View>(R.id.theme_green).setOnClickListener {
            applyTheme("green")
        }
        view.findViewById<View>(R.id.theme_blue).setOnClickListener {
            applyTheme("blue")
        }
        view.findViewById<View>(R.id.theme_red).setOnClickListener {
            applyTheme("red")
        }
        view.findViewById<View>(R.id.theme_yellow).setOnClickListener {
            applyTheme("yellow")
        }
        view.findViewById<View>(R.id.theme_cyan).setOnClickListener {
            applyTheme("cyan")
        }
        view.findViewById<View>(R.id.theme_pink).setOnClickListener {
            applyTheme("pink")
        }
        view.findViewById<View>(R.id.theme_orange).setOnClickListener {
            applyTheme("orange")
        }
        view.findViewById<View>(R.id.theme_white).setOnClickListener {
            applyTheme("white")
        }

        // CARD SHAPE
        val shapePref = requireContext().getSharedPreferences("CARD_SHAPE", Context.MODE_PRIVATE)
        // Falls back to "rectangle" when no shape is stored.
        val savedShape = shapePref.getString("shape", "rectangle") ?: "rectangle"
        
        val checkShapeRect = view.findViewById<ImageView>(R.id.check_shape_rectangle)
        val checkShapeCircle = view.findViewById<ImageView>(R.id.check_shape_circle)

        // Any other stored value leaves both shape checks as the layout sets them.
        if (savedShape == "rectangle") {
            checkShapeRect.visibility = View.VISIBLE
        } else if (savedShape == "circle") {
            checkShapeCircle.visibility = View.VISIBLE
        }

        // Shape options do not recreate the activity. applyCardShape toggles the checks directly
        // instead.
        view.findViewById<View>(R.id.shape_rectangle).setOnClickListener {
            applyCardShape("rectangle")
        }
        view.findViewById<View>(R.id.shape_circle).setOnClickListener {
            applyCardShape("circle")
        }

        // VIDEO
        val videoPref = requireContext()
            .getSharedPreferences("VIDEO", Context.MODE_PRIVATE)

        // Falls back to "video1" when nothing is stored, so a fresh install marks the first
        // option.
        val savedVideo = videoPref.getString("video", "video1") ?: "video1"

        // SELECTED CHECKS
        val check1 = view.findViewById<ImageView>(R.id.check_video_1)
        val check2 = view.findViewById<ImageView>(R.id.check_video_2)
        val check3 = view.findViewById<ImageView>(R.id.check_video_3)
        val check4 = view.findViewById<ImageView>(R.id.check_video_4)
        val check5 = view.findViewById<ImageView>(R.id.check_video_5)
        val check6 = view.findViewById<ImageView>(R.id.check_video_6)
        val check7 = view.findViewById<ImageView>(R.id.check_video_7)
        val check8 = view.findViewById<ImageView>(R.id.check_video_8)
        val check9 = view.findViewById<ImageView>(R.id.check_video_9)
        val checkNone = view.findViewById<ImageView>(R.id.check_video_none)
        val checkCustom = view.findViewById<ImageView>(R.id.check_video_custom)

        // The "custom" value is written only by videoPickerLauncher, not by applyVideo.
        when (savedVideo) {
            "video1" -> check1.visibility = View.VISIBLE
            "video2" -> check2.visibility = View.VISIBLE
            "video3" -> check3.visibility = View.VISIBLE
            "video4" -> check4.visibility = View.VISIBLE
            "video5" -> check5.visibility = View.VISIBLE
            "video6" -> check6.visibility = View.VISIBLE
            "video7" -> check7.visibility = View.VISIBLE
            "video8" -> check8.visibility = View.VISIBLE
            "video9" -> check9.visibility = View.VISIBLE
            "none" -> checkNone.visibility = View.VISIBLE
            "custom" -> checkCustom.visibility = View.VISIBLE
        }

        // The options from video1 to none save through applyVideo, which recreates the activity.
        // The custom option below goes through the picker instead.
        view.findViewById<android.widget.LinearLayout>(R.id.video_option_1)
            .setOnClickListener { applyVideo("video1") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_2)
            .setOnClickListener { applyVideo("video2") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_3)
            .setOnClickListener { applyVideo("video3") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_4)
            .setOnClickListener { applyVideo("video4") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_5)
            .setOnClickListener { applyVideo("video5") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_6)
            .setOnClickListener { applyVideo("video6") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_7)
            .setOnClickListener { applyVideo("video7") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_8)
            .setOnClickListener { applyVideo("video8") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_9)
            .setOnClickListener { applyVideo("video9") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_none)
            .setOnClickListener { applyVideo("none") }

        view.findViewById<android.widget.LinearLayout>(R.id.video_option_custom)
            .setOnClickListener {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "video/*"
                }
                // The result arrives in videoPickerLauncher. Nothing is saved unless the picker
                // returns RESULT_OK with a URI.
                videoPickerLauncher.launch(intent)
            }

        view.findViewById<android.widget.LinearLayout>(R.id.video_preview_btn)
            .setOnClickListener {
                // Opens the preview as a separate activity without passing any extras.
                startActivity(Intent(requireContext(), VideoPreviewActivity::class.java))
            }
    }

    /**
     * The next state depends on the content's current visibility. GONE becomes VISIBLE with the
     * arrow turned to 180 degrees, and any other state becomes GONE with the arrow back at 0.
     * Because the rotation targets are absolute, repeated taps never add up past these two angles.
     */
    private fun setupDropdown(view: View, headerId: Int, contentId: Int, arrowId: Int) {
        val header = view.findViewById<View>(headerId)
        val content = view.findViewById<View>(contentId)
        val arrow = view.findViewById<ImageView>(arrowId)

        header.setOnClickListener {
            if (content.visibility == View.GONE) {
                content.visibility = View.VISIBLE
                arrow.animate().rotation(180f).setDuration(200).start()
            } else {
                content.visibility = View.GONE
                arrow.animate().rotation(0f).setDuration(200).start()
            }
        }
    }

    private fun applyTheme(theme: String) {
        // The context is null when the fragment is detached, and then the method returns without
        // saving.
        val context = context ?: return

        context.getSharedPreferences(
            "THEME",
            Context.MODE_PRIVATE
        ).edit()
            .putString("theme", theme)
            .apply()

        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the recreated activity reads the new theme.
        activity?.recreate()
    }

    private fun applyVideo(video: String) {
        // Returns without saving when the fragment has no context, as in applyTheme.
        val context = context ?: return

        context.getSharedPreferences(
            "VIDEO",
            Context.MODE_PRIVATE
        ).edit()
            .putString("video", video)
            .apply()

        // Recreating the activity rebuilds this screen, so the video check moves to the new choice
        // without any direct view changes here.
        activity?.recreate()
    }
    private fun applyCardShape(shape: String) {
        val context = context ?: return
        context.getSharedPreferences("CARD_SHAPE", Context.MODE_PRIVATE).edit()
            .putString("shape", shape)
            .apply()
        
        // The preference is already saved at this point, so a missing view only skips the check
        // update.
        val view = view ?: return
        // Both checks are set explicitly, so exactly one is visible for "rectangle" or "circle"
        // whatever was shown before.
        view.findViewById<ImageView>(R.id.check_shape_rectangle).visibility = if (shape == "rectangle") View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.check_shape_circle).visibility = if (shape == "circle") View.VISIBLE else View.GONE
    }
}
