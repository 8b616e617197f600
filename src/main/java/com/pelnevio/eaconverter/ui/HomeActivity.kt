/*
 * Applies the saved theme, wires the bottom navigation to the nav host and binds ControlService
 * for the activity's lifetime. On connection it stores the service for the fragments to call and
 * starts the home view model's status job, which is cancelled when the connection drops. Both view
 * models are created on first access through a ViewModelProvider owned by this activity, so the
 * fragments reach the same instances through it.
 */
package com.pelnevio.eaconverter.ui

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelnevio.eaconverter.ControlService
import com.pelnevio.eaconverter.R
import com.pelnevio.eaconverter.network.db.LicenceDB
import com.pelnevio.eaconverter.repository.RTRepository
import com.pelnevio.eaconverter.ui.home.HomeViewModel
import com.pelnevio.eaconverter.ui.home.addrobot.AddRobotViewModel
import kotlinx.coroutines.Job

/**
 * Hosts the Home, Metatrader and Settings tabs and the add-robot screen. Both ViewModels share one
 * repository and outlive the fragments' views; the trading service is bound while this lives.
 */
class HomeActivity : AppCompatActivity() {
    /**
     * Lazy; both view models are given this one repository.
     */
    private val rtRepository by lazy { RTRepository(LicenceDB(this)) }
    val addRobotViewModel by lazy { viewModel { AddRobotViewModel(rtRepository) } }
    val homeViewModel by lazy { viewModel { HomeViewModel(rtRepository) } }
    /**
     * Null until the binding connects and again after a disconnect, so callers use ?. and a click
     * before connection does nothing.
     */
    var controlService: ControlService? = null
        private set
    private var statusJob: Job? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            val service = (binder as ControlService.LocalBinder).getService()
            controlService = service
            // The returned Job is kept so onServiceDisconnected can cancel it.
            statusJob = homeViewModel.getTradingStatus(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            statusJob?.cancel()
            controlService = null
        }
    }

    /**
     * The saved theme is set before super.onCreate, as on the splash screen; Settings recreates
     * this activity to change it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val prefs = getSharedPreferences("THEME", MODE_PRIVATE)
        // A missing or unrecognised value gives the dark theme.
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
        setContentView(R.layout.activity_home)

        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_home) as NavHostFragment
        NavigationUI.setupWithNavController(findViewById<BottomNavigationView>(R.id.nav_view), navHost.navController)
        // BIND_AUTO_CREATE creates the service if it is not running. It stays bound until
        // onDestroy unbinds it.
        bindService(Intent(this, ControlService::class.java), connection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        unbindService(connection)
        super.onDestroy()
    }

    /**
     * The factory is built inline so each view model can receive the repository. The provider
     * returns the stored instance for VM's class if one exists, so create runs only the first time
     * for this activity's store.
     */
    private inline fun <reified VM : ViewModel> viewModel(crossinline create: () -> VM): VM =
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
        }).get(VM::class.java)
}
