/*
 * Both buttons read the same three fields and save them in the chosen platform's preference file,
 * so one form serves MT4 and MT5. Nothing is written unless all three fields are non-blank.
 */
package com.pelnevio.eaconverter.ui.metatrader

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.pelnevio.eaconverter.R

/**
 * Saves the MetaTrader login, password and server in the "mt4" or "mt5" preferences that
 * TradeActivity reads.
 */
class MetatraderFragment : Fragment(R.layout.fragment_metatrader) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.submitMt4).setOnClickListener { save(view, "mt4") }
        view.findViewById<Button>(R.id.submitMt5).setOnClickListener { save(view, "mt5") }
    }

    private fun save(view: View, platform: String) {
        // Destructures the three field texts in view-id order: login, password, server.
        val (login, password, server) = listOf(R.id.outlined_edit_text, R.id.outlined_edit_text_2, R.id.outlined_edit_text_3)
            .map { view.findViewById<TextInputEditText>(it).text.toString() }
        if (login.isBlank() || password.isBlank() || server.isBlank()) {
            Toast.makeText(context, "Please fill in login, password and server", Toast.LENGTH_SHORT).show()
            return
        }
        // Login and server are trimmed and the password is kept as typed. apply writes
        // asynchronously, and saving again overwrites the earlier values.
        requireContext().getSharedPreferences(platform, Context.MODE_PRIVATE).edit()
            .putString("login", login.trim())
            .putString("password", password)
            .putString("server", server.trim())
            .apply()
        // For example, "mt5" shows "MT5 details saved".
        Toast.makeText(context, "${platform.uppercase()} details saved", Toast.LENGTH_SHORT).show()
    }
}
