/*
 * Observes the logs table as LiveData and copies row 1's message into the text view on each
 * change; a button closes the screen.
 */
package com.pelnevio.eaconverter.ui

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.pelnevio.eaconverter.R
import com.pelnevio.eaconverter.network.db.LicenceDB
import com.pelnevio.eaconverter.network.module.log
import com.pelnevio.eaconverter.repository.RTRepository

/** Shows the whole log of the last trade run (log row 1). */
class FinishActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish)
        val logText = findViewById<TextView>(R.id.log_text)
        // The observation is tied to this activity's lifecycle. If row 1 is missing, the text
        // stays as the layout set it.
        RTRepository(LicenceDB(this)).getDBLogs().observe(this, Observer<List<log>> { logs ->
            logs.firstOrNull { it.id == 1 }?.let { logText.text = it.message }
        })
        findViewById<Button>(R.id.closeButton).setOnClickListener { finish() }
    }
}
