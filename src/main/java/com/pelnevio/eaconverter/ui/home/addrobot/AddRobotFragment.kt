/*
 * Screen where the user enters a license key and submits it for authentication through the
 * AddRobotViewModel held by HomeActivity. Each submit clears earlier observers, starts
 * authenticate, then observes accountData. Loading shows a blocking progress dialog, and Success
 * or Error closes it and shows an alert with the outcome. The back button pops the navigation back
 * stack, and a glow drawable is drawn behind the license card.
 */
package com.pelnevio.eaconverter.ui.home.addrobot

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.pelnevio.eaconverter.R
import com.pelnevio.eaconverter.network.module.AuthBody
import com.pelnevio.eaconverter.ui.HomeActivity
import com.pelnevio.eaconverter.ui.WarpGlowDrawable
import com.pelnevio.eaconverter.utils.Resource
import com.google.android.material.textfield.TextInputEditText

class AddRobotFragment : Fragment(R.layout.add_robot_fragment) {

    private lateinit var viewModel: AddRobotViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        back(view)
        // The view model comes from the hosting activity, so its state outlives this fragment. The
        // cast throws if the fragment is hosted by any activity other than HomeActivity.
        viewModel = (activity as HomeActivity).addRobotViewModel
        val licenseCardGlow = view.findViewById<View>(R.id.license_card_glow)
        // The radius is given in dp and scaled by density inside applyWarpGlow: at a density of
        // 2.0, 24 dp becomes 48 px.
        applyWarpGlow(licenseCardGlow, 24f)
        val submitBtn = view.findViewById<Button>(R.id.submit)
        submitBtn.setOnClickListener {
            val outlinedEditText = view.findViewById<TextInputEditText>(R.id.outlined_edit_text)
            // Only a zero-length field is rejected. A key made of spaces passes and is sent as
            // typed.
            if (outlinedEditText.text!!.isNotEmpty()) {
                // An earlier submit's observer goes first, so each answer shows once.
                viewModel.accountData.removeObservers(viewLifecycleOwner)
                viewModel.authenticate(AuthBody(licenseKey = outlinedEditText.text.toString(), null))

                // One builder serves every result of this submit. Each branch sets the title,
                // message and button again before create, so the newest result replaces the
                // earlier text.
                val alertDialog : AlertDialog.Builder = AlertDialog.Builder(context)
                // This variable is captured by the observer lambda and belongs to this submit
                // only. That lets a later Loading replace an open spinner and lets Success or
                // Error close it.
                var progressDialog: ProgressDialog? = null
                // Bound to viewLifecycleOwner, so the observer is removed when the fragment's view
                // is destroyed. authenticate has already set Loading, so the last answer is not
                // shown again.
                viewModel.accountData.observe(viewLifecycleOwner) {
                    when(it) {
                        is Resource.Success -> {
                            progressDialog?.dismiss()
                            alertDialog.setTitle("Success")
                            alertDialog.setMessage("New account is successfully added!!")
                            alertDialog.setPositiveButton("OK") { dialog, _ ->
                                dialog.dismiss()
                            }
                            val alert : AlertDialog = alertDialog.create()
                            alert.show()
                        }
                        is Resource.Error -> {
                            progressDialog?.dismiss()
                            alertDialog.setTitle("Error")
                            alertDialog.setMessage("${it.message}")
                            alertDialog.setPositiveButton("OK") { dialog, _ ->
                                dialog.dismiss()
                            }
                            val alert : AlertDialog = alertDialog.create()
                            alert.show()
                        }
                        is Resource.Loading -> {
                            // Any spinner already showing is closed first, so at most one is on
                            // screen. The final true makes the progress indeterminate.
                            progressDialog?.dismiss()
                            progressDialog = ProgressDialog.show(context,"Loading", "Please wait...",true)
                        }
                    }
                }
            } else {
                Toast.makeText(context, "Text Box is empty", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun back(view : View) {
        val backBtn = view.findViewById<ImageButton>(R.id.backbtn)
        backBtn.setOnClickListener {
            // Leaving this destination destroys the fragment's view, which also ends the
            // accountData observer.
            findNavController().popBackStack()
        }
    }

    private fun applyWarpGlow(target: View, cornerRadiusDp: Float) {
        val tv = TypedValue()
        val theme = requireContext().theme
        // The density factor converts the dp values below to pixels. For example, the 8 dp glow
        // becomes 16 px at a density of 2.0.
        val density = resources.displayMetrics.density

        theme.resolveAttribute(R.attr.neonGlowColor, tv, true)
        // tv.data is used directly as the color value resolved from the theme attribute.
        val glowColor = tv.data

        val drawable = WarpGlowDrawable(
            neonColor = glowColor,
            cornerRadiusPx = cornerRadiusDp * density,
            glowRadiusPx = 8f * density,
            strokeWidthPx = 1.2f * density
        )

        // Drawing of this view, including its glow background, is done in software rather than
        // with hardware acceleration.
        target.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        target.background = drawable
    }
}
