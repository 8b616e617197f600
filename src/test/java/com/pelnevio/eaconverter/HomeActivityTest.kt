/*
 * Drives HomeActivity and its tabs under Robolectric, together with the bound ControlService, the
 * stub API server and the shared Room database. Each test starts from startHome, whose pair gives
 * the activity controller and the service. Tests then act through real views and poll with
 * waitFor, because LiveData, coroutine and Room work finish asynchronously. Server-dependent steps
 * run between starting and stopping the stub server in try/finally.
 */
package com.pelnevio.eaconverter

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelnevio.eaconverter.network.db.LicenceDB
import com.pelnevio.eaconverter.network.module.App
import com.pelnevio.eaconverter.network.module.Signal
import com.pelnevio.eaconverter.repository.RTRepository
import com.pelnevio.eaconverter.utils.Resource
import kotlinx.coroutines.flow.first
import com.pelnevio.eaconverter.ui.FinishActivity
import com.pelnevio.eaconverter.ui.NeonCardGlowDrawable
import com.pelnevio.eaconverter.ui.TradeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Preferences and the LicenceDB built from this application are the ones the activity uses,
     * since both go through the same application.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startAndStopFlipTheButtonsThroughControlService() {
        val (home, service) = startHome()
        val start = home.get().findViewById<View>(R.id.startButton)
        val stop = home.get().findViewById<View>(R.id.stopButton)
        // The click reaches controlService.startTrading; the buttons flip only once the status
        // reaches tradingInProgress.
        start.performClick()
        waitFor { stop.visibility == View.VISIBLE }
        assertEquals(View.GONE, start.visibility)
        stop.performClick()
        waitFor { start.visibility == View.VISIBLE }
        assertEquals(View.GONE, stop.visibility)
        // The service's own flag must also be false again, not only the buttons.
        assertEquals(false, runBlocking { service.getStatus().first() })
    }

    @Test
    fun addRobotToastsAnEmptyKeyAndShowsTheLicenceRefusal() {
        val activity = startHome().first.get()
        activity.findViewById<View>(R.id.add_bot_btn).performClick()
        waitFor { activity.findViewById<View>(R.id.submit) != null }
        activity.findViewById<View>(R.id.submit).performClick()
        // An empty key ends in a toast while no server is running.
        assertEquals("Text Box is empty", ShadowToast.getTextOfLatestToast())

        val server = startStubServer()
        try {
            activity.findViewById<EditText>(R.id.outlined_edit_text).setText("KEY-123")
            activity.findViewById<View>(R.id.submit).performClick()
            // Waits for the first non-progress dialog, which is the answer to the first submit.
            waitFor { ShadowDialog.getShownDialogs().any { it !is ProgressDialog } }
            // Once answered, a second submit shows one more progress dialog and one more answer: no
            // stale answer first, no second observer, no progress dialog left open.
            activity.findViewById<View>(R.id.submit).performClick()
            waitFor { ShadowDialog.getShownDialogs().count { it is ProgressDialog } >= 2 && ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }
        } finally {
            server.stop(0)
        }
        val answers = ShadowDialog.getShownDialogs().filter { it !is ProgressDialog }.map { shadowOf(it as AlertDialog) }
        // Both answers are errors because the server refuses KEY-123; the last message is the
        // server's own refusal text.
        assertEquals(listOf("Error", "Error"), answers.map { it.title })
        assertEquals("Licence key refused: this key is not a valid licence.", answers.last().message)
        // Exactly two progress dialogs, one per submit.
        assertEquals(2, ShadowDialog.getShownDialogs().count { it is ProgressDialog })
    }

    @Test
    fun headerShowsTheAddedRobotLookedUpByEmailOnCardsOfTheSavedShape() {
        // commit writes synchronously, so applyGlow reads "circle" when the fragment is created.
        app.getSharedPreferences("CARD_SHAPE", Context.MODE_PRIVATE).edit().putString("shape", "circle").commit()
        val activity = startHome().first.get()
        val density = activity.resources.displayMetrics.density
        // "circle" gives 40 dp; multiplying by density compares the values in pixels.
        assertEquals(40f * density, activity.findViewById<CardView>(R.id.trade_card).radius)
        assertTrue(activity.findViewById<CardView>(R.id.add_bot_btn).foreground is NeonCardGlowDrawable)

        val server = startStubServer()
        try {
            // Setting accountData directly triggers HomeFragment's lookup by email without going
            // through the add-robot screen.
            activity.addRobotViewModel.accountData.value = Resource.Success(App("nobody@example.com", "", ""))
            // Waits until the note is filled and the lookup has left Loading, since the note first
            // shows the loading text.
            waitFor { activity.findViewById<TextView>(R.id.note).text.isNotEmpty() && activity.homeViewModel.app.value !is Resource.Loading }
            assertEquals("Service not found (404). Server may be updating.", activity.findViewById<TextView>(R.id.note).text.toString())

            activity.addRobotViewModel.accountData.value = Resource.Success(App("demo@example.com", "", ""))
            waitFor { activity.findViewById<View>(R.id.bot_name_card).visibility == View.VISIBLE }
        } finally {
            server.stop(0)
        }
        // Read after the server stops, because the views keep the last Success.
        assertEquals("Demo Robot", activity.findViewById<TextView>(R.id.bot_name).text.toString())
        assertEquals("Demo Owner", activity.findViewById<TextView>(R.id.owner_name).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.add_bot_btn).visibility)
    }

    @Test
    fun metatraderTabSavesDetailsThatTradeActivityReads() {
        val activity = startHome().first.get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_metatrader
        waitFor { activity.findViewById<View>(R.id.submitMt5) != null }
        activity.findViewById<EditText>(R.id.outlined_edit_text).setText("5012345")
        activity.findViewById<EditText>(R.id.outlined_edit_text_2).setText("secret")
        activity.findViewById<View>(R.id.submitMt5).performClick()
        // The server field is still blank, so the toast appears and the mt5 file stays empty.
        assertEquals("Please fill in login, password and server", ShadowToast.getTextOfLatestToast())
        assertTrue(app.getSharedPreferences("mt5", Context.MODE_PRIVATE).all.isEmpty())

        activity.findViewById<EditText>(R.id.outlined_edit_text_3).setText("MetaQuotes-Demo")
        activity.findViewById<View>(R.id.submitMt5).performClick()
        val prefs = app.getSharedPreferences("mt5", Context.MODE_PRIVATE)
        // The values come back as entered, and the mt4 file is untouched.
        assertEquals(listOf("5012345", "secret", "MetaQuotes-Demo"), listOf("login", "password", "server").map { prefs.getString(it, null) })
        assertTrue(app.getSharedPreferences("mt4", Context.MODE_PRIVATE).all.isEmpty())

        val signal = Signal(platform = "MT5", asset = "EURUSD", tp = "0", sl = "0", lotSize = 0.01, action = "Buy")
        // A Buy MT5 signal is given to TradeActivity; with the saved mt5 details it loads the MT5
        // web-terminal URL asserted below.
        val trade = Robolectric.buildActivity(TradeActivity::class.java, Intent(app, TradeActivity::class.java)
            .putExtra("signal", Bundle().apply { putSerializable("signal", signal) })).setup().get()
        assertEquals("https://metatraderweb.app/trade?version=5", shadowOf(trade.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun tradingDispatchesEachUnusedSignalOnceAndMarksItUsed() {
        val service = startHome().second
        val repository = RTRepository(LicenceDB(app))
        val signal = Signal(platform = "MT4", asset = "XAUUSD", tp = "2400", sl = "2300", lotSize = 0.1, action = "Sell")
        // Id 1 is already used and id 2 is not, so only id 2 should be dispatched.
        runBlocking { repository.upsetSignal(signal.copy(id = 1, used = true)); repository.upsetSignal(signal.copy(id = 2)) }
        service.startTrading()

        var started: Intent? = null
        // Captures the first started intent once the service dispatches.
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        val intent = started!!
        assertEquals(TradeActivity::class.java.name, intent.component?.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The dispatched signal is id 2 already marked used, the same row the service writes.
        assertEquals(signal.copy(id = 2, used = true), intent.getBundleExtra("signal")?.getSerializable("signal"))

        var stored: List<Signal> = emptyList()
        repository.getDBSignals().observeForever { stored = it }
        // Both rows are used once the service has written id 2 back.
        waitFor { stored.size == 2 && stored.all { it.used } }
        // Two new signals in a row: the first one's write brings an emission before the second's lands.
        for (id in 3..21 step 2) {
            // The loop runs for id 3, 5 and so on up to 21, each pass adding id and id + 1, so
            // there are 22 rows after the last pass.
            runBlocking { repository.upsetSignal(signal.copy(id = id)); repository.upsetSignal(signal.copy(id = id + 1)) }
            // Each pass waits for both new rows to be marked used before the next pair is written.
            waitFor { stored.size == id + 1 && stored.all { it.used } }
        }
        service.stopTrading()
        // Written after stopTrading, id 23 must stay unused.
        runBlocking { repository.upsetSignal(signal.copy(id = 23)) }
        val settled = System.currentTimeMillis() + 1000
        // Gives any late dispatch one second to appear before asserting.
        waitFor { System.currentTimeMillis() > settled }
        // Rows 1 to 22 are used and id 23 is not, in id order.
        assertEquals(List(22) { true } + false, stored.map { it.used })
        // Drains the remaining started intents. Id 2's intent was already taken above, so ids 3
        // through 22 must each appear exactly once.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }
            .map { (it.getBundleExtra("signal")?.getSerializable("signal") as Signal).id }
        assertEquals((3..22).toList(), opened.sorted().toList())

        // No MT4 details are saved, so the dispatched trade ends at once in FinishActivity.
        val trade = Robolectric.buildActivity(TradeActivity::class.java, intent).setup().get()
        // The intent the service built is replayed as it is, so TradeActivity reads the same
        // bundle. Its next started activity must be FinishActivity.
        assertEquals(FinishActivity::class.java.name, shadowOf(trade).nextStartedActivity.component?.className)
    }
}
