/*
 * Keeps a trading flag and, while it is set, watches the signals table through Room LiveData so
 * that each unused signal is written back as used and then opens TradeActivity in a new task.
 * Clients bind through LocalBinder, read the flag as a Flow and call startTrading and stopTrading.
 * onDestroy stops trading and then cancels the coroutine scope.
 */
package com.pelnevio.eaconverter

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import androidx.lifecycle.Observer
import com.pelnevio.eaconverter.network.db.LicenceDB
import com.pelnevio.eaconverter.network.module.Signal
import com.pelnevio.eaconverter.repository.RTRepository
import com.pelnevio.eaconverter.ui.TradeActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Bound service that turns trading on and off. While trading is on, every unused signal in the
 * database is saved as used and handed to TradeActivity once, though a later emission may still
 * show it unused before that write lands.
 */
class ControlService : Service() {
    inner class LocalBinder : Binder() {
        fun getService(): ControlService = this@ControlService
    }

    private val binder = LocalBinder()
    private val scope = MainScope()
    private val trading = MutableStateFlow(false)
    private val rtRepository by lazy { RTRepository(LicenceDB(this)) }
    private val signals by lazy { rtRepository.getDBSignals() }
    /**
     * Ids already passed on. add returns false for a repeat, so a signal seen unused again in a
     * later emission is not launched twice. stopTrading does not clear it.
     */
    private val handedOn = mutableSetOf<Int>()

    private val signalObserver = Observer<List<Signal>> { list ->
        list.filter { !it.used && handedOn.add(it.id) }.forEach { signal ->
            scope.launch {
                // The used copy is both written and put in the intent, so TradeActivity receives
                // used = true. startActivity runs only after the suspending upsert returns.
                val used = signal.copy(used = true)
                rtRepository.upsetSignal(used)
                startActivity(
                    Intent(this@ControlService, TradeActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("signal", Bundle().apply { putSerializable("signal", used) })
                )
            }
        }
    }

    override fun onBind(intent: Intent): IBinder = binder

    fun getStatus(): Flow<Boolean> = trading

    fun startTrading() {
        // A second start returns here, so the observer is registered once.
        if (trading.value) return
        trading.value = true
        signals.observeForever(signalObserver)
    }

    fun stopTrading() {
        trading.value = false
        signals.removeObserver(signalObserver)
    }

    override fun onDestroy() {
        stopTrading()
        scope.cancel()
        super.onDestroy()
    }
}
