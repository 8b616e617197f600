/*
 * Launches TradeActivity with a serialized Signal and, where given, login details saved in
 * SharedPreferences, then moves the main looper on one TERMINAL_STEP_DELAY at a time. After each
 * delay runSteps checks two things: that the WebView's last load was a javascript: URL holding the
 * expected piece of script, and that the step's line reached the on-screen log. Because Room fills
 * that log from other threads, the check polls with await. finishPageLoad has to run before the
 * steps, since the page-finished callback starts the sequence. Each completed flow ends in
 * assertFinishShows, which follows the started FinishActivity until it closes.
 */
package com.pelnevio.eaconverter.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import android.widget.Button
import android.widget.TextView
import com.pelnevio.eaconverter.R
import com.pelnevio.eaconverter.network.db.LicenceDB
import com.pelnevio.eaconverter.network.module.Signal
import com.pelnevio.eaconverter.network.module.log
import com.pelnevio.eaconverter.repository.RTRepository
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * TradeActivity's flows, followed through what the shadow WebView was asked to load and what was
 * logged: nothing loads or runs under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
class TradeActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    // Each step: the log line it writes and a piece of the script it loads.
    private val loginSteps = listOf(
        ">>Entering login details" to "getElementById('login').value = '5551234'",
        ">>Logging in" to "button.input-button",
        ">>Opening market watch menu" to "contextmenu"
    )
    /**
     * menuEntry is the position of the show-all entry in the expanded market watch menu: 7 on MT4
     * and 8 on MT5, as the two lists below pass it.
     */
    private fun symbolSteps(menuEntry: Int) = listOf(
        ">>Showing all symbols" to "context.expanded > div > div > span.box > span > div:nth-child($menuEntry)",
        ">>Selecting EURUSD" to "=== 'EURUSD'"
    )
    /**
     * Six steps come before the order button on MT4: three for login, two for symbols and one for
     * the order form.
     */
    private val mt4Steps = loginSteps + symbolSteps(7) + (">>Filling in the order" to "#volume")
    /**
     * MT5 fills two order forms, so seven steps come before the action.
     */
    private val mt5Steps = loginSteps + symbolSteps(8) + listOf(
        ">>Filling in the order" to "#order-ie-dialog-volume",
        ">>Filling in the market order" to "#order-me-dialog-volume"
    )

    @Test
    fun mt4SignalRunsTheTerminalScriptsInOrderThenBuysOrSells() {
        // The action arrives as "BUY" here and as "Sell" below, and each reaches its own order
        // step, so both casings are accepted.
        val buy = launch("MT4", "BUY", saved = "mt4")
        assertEquals("https://metatraderweb.app/trade?version=4", web(buy).lastLoadedUrl)
        // Buy clicks the 19th button of the order form, and Sell the 18th.
        runSteps(buy, mt4Steps + (">>Placing Buy order" to "button:nth-child(19)"))
        assertFinishShows(buy, ">>Placing Buy order")

        val sell = launch("MT4", "Sell", saved = "mt4")
        runSteps(sell, mt4Steps + (">>Placing Sell order" to "button:nth-child(18)"))
        assertFinishShows(sell, ">>Placing Sell order")
    }

    @Test
    fun mt4PageErrorStartsTheSequenceAgainButSubResourceErrorsDoNot() {
        val a = launch("MT4", "Buy", saved = "mt4")
        val web = web(a)
        val view = a.findViewById<WebView>(R.id.webView)
        finishPageLoad(a)
        // After one delay the login script is the last load.
        idle(TERMINAL_STEP_DELAY)
        // A failed sub-resource reloads nothing; the sequence goes on to its second step.
        val loginScript = web.lastLoadedUrl
        web.webViewClient.onReceivedError(view, request(mainFrame = false), error)
        assertEquals(loginScript, web.lastLoadedUrl)
        idle(TERMINAL_STEP_DELAY)
        // A main-frame error loads the terminal page again instead of going on to the next step.
        web.webViewClient.onReceivedError(view, request(mainFrame = true), error)
        assertEquals("https://metatraderweb.app/trade?version=4", web.lastLoadedUrl)
        // The reloaded page runs the whole sequence from its first step, once.
        runSteps(a, mt4Steps + (">>Placing Buy order" to "button:nth-child(19)"))
        assertFinishShows(a, ">>Placing Buy order")
    }

    @Test
    fun leavingTheTradeScreenStopsItsTimerJobsAndObservers() {
        val controller = controller("MT4", "Buy", saved = "mt4")
        val a = controller.get()
        finishPageLoad(a)
        idle(TERMINAL_STEP_DELAY)
        // Back mid-sequence: destroyed without navigateToFinish.
        controller.pause().stop().destroy()
        // Destroying the activity alone cancels job and job2, without the sequence reaching
        // FinishActivity.
        assertTrue(a.job.isCancelled && a.job2.isCancelled)
        shadowOf(Looper.getMainLooper()).idle()
        // A zero next task time means nothing delayed is left on the main looper, so no step can
        // fire later.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)

        val before = text(a, R.id.log_message)
        // A second repository on the same database writes a row that the destroyed activity would
        // show if its observer were still attached.
        val repository = RTRepository(LicenceDB(app))
        var stored: List<log> = emptyList()
        // observeForever tells the test when Room has delivered the new row, so the check below is
        // not made too early.
        repository.getDBLogs().observeForever { stored = it }
        runBlocking { repository.upsetLog(log(0, "after leaving")) }
        await("the new log row") { stored.any { it.message == "after leaving" } }
        // A further second of looper time gives any observer left on the activity the chance to
        // update the log.
        idle(1000)
        assertEquals(before, text(a, R.id.log_message))
    }

    @Test
    fun mt5SignalOnMetatraderWebRunsTheClientScriptsOnceThenClicksTheAction() {
        // On the server MetaQuotes-Demo the MT5 run stays on metatraderweb.app.
        val a = launch("MT5", "Sell", saved = "mt5", server = "MetaQuotes-Demo")
        assertEquals("https://metatraderweb.app/trade?version=5", web(a).lastLoadedUrl)
        runSteps(a, mt5Steps + (">>Placing Sell order" to "indexOf('sell')===0"))
        assertFinishShows(a, ">>Placing Sell order")
        // assertFinishShows already took the FinishActivity intent, so null here means no other
        // activity was started.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun mt5SignalOnABrokerServerEndsInLoginFailedWhenNoLoginIsDetected() {
        // The server name deriv-demo sends the run to that broker's own web terminal instead.
        val a = launch("MT5", "Buy", saved = "mt5", server = "deriv-demo")
        val web = web(a)
        assertEquals("https://mt5-demo-web.deriv.com/terminal", web.lastLoadedUrl)
        // The connecting line is logged before the page has finished loading.
        await("connecting line") { text(a, R.id.log_message).contains(">>Connecting to deriv-demo") }
        finishPageLoad(a)
        // Forty seconds pass with nothing loaded into the page. By then the run has asked for the
        // symbol search and logged the failed login.
        idle(40_000)
        // This path runs its script through evaluateJavascript, not as a javascript: URL.
        assertTrue(web.lastEvaluatedJavascript.contains("Search symbol"))
        await("login failed") { text(a, R.id.log_message).contains(">>Login failed") }
        // Log row 1, which the finish screen shows, holds the connecting line rather than the
        // failure.
        assertFinishShows(a, ">>Connecting to deriv-demo via Broker Terminal")
    }

    @Test
    fun mt5SignalWithoutSavedDetailsLogsAndFinishes() {
        // With no saved argument, no login details are written for MT5.
        val a = launch("MT5", "Buy")
        assertNull(web(a).lastLoadedUrl)
        await("missing details line") { text(a, R.id.log_message).contains("did not add your MT5 Login details") }
        assertFinishShows(a, "did not add your")
    }

    @Test
    fun unknownPlatformFinishesWithoutTrading() {
        // The platform match is exact: "mt4" is not "MT4".
        val a = launch("mt4", "Buy", saved = "mt4")
        // A platform in the wrong case ends the activity at once, with no page loaded and no
        // FinishActivity started.
        assertTrue(a.isFinishing)
        assertNull(web(a).lastLoadedUrl)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    private fun launch(platform: String, action: String, saved: String? = null, server: String = "Demo-1"): TradeActivity =
        controller(platform, action, saved, server).get()

    private fun controller(platform: String, action: String, saved: String? = null, server: String = "Demo-1"): ActivityController<TradeActivity> {
        // saved names the SharedPreferences file that receives login, password and server;
        // commit() stores them before the activity is built.
        if (saved != null) app.getSharedPreferences(saved, Context.MODE_PRIVATE).edit()
            .putString("login", "5551234").putString("password", "secret").putString("server", server).commit()
        // The Signal goes into a Bundle under "signal", and that Bundle goes into the intent under
        // the same key.
        val signal = Signal(platform = platform, asset = "EURUSD", tp = "1.2", sl = "1.05", lotSize = 0.1, action = action)
        val intent = Intent(app, TradeActivity::class.java)
            .putExtra("signal", Bundle().apply { putSerializable("signal", signal) })
        // setup() takes the activity through create, start and resume, so the first page load has
        // already been requested when this returns.
        return Robolectric.buildActivity(TradeActivity::class.java, intent).setup()
    }

    /**
     * The error passed to onReceivedError: a failed host lookup.
     */
    private val error = object : WebResourceError() {
        override fun getErrorCode() = ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    }

    /**
     * Names the MT4 terminal URL; only isForMainFrame differs between the two calls.
     */
    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse("https://metatraderweb.app/trade?version=4")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun web(a: TradeActivity): ShadowWebView = shadowOf(a.findViewById<WebView>(R.id.webView))

    /**
     * idleFor moves the looper clock forward by ms and runs every task due by then.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Room writes and reads on background threads: idles the main looper until [done], for up to 10 s. */
    private fun await(what: String, done: () -> Boolean) {
        // 400 rounds with 25 ms sleeps give about ten seconds, plus the time spent idling.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Robolectric 4.18 fires onPageStarted/onPageFinished only for loads made after
     * performSuccessfulPageLoadClientCallbacks(), so the terminal page is loaded once more. From then
     * on every script load fires onPageFinished again, as a real WebView may: only the first may
     * start the sequence (a second one would load the login script again mid-way).
     */
    private fun finishPageLoad(a: TradeActivity) {
        val web = web(a)
        web.performSuccessfulPageLoadClientCallbacks()
        a.findViewById<WebView>(R.id.webView).loadUrl(web.lastLoadedUrl)
        // Running the looper delivers onPageFinished, after which the first step follows one delay
        // later.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Finishes the page load, then passes each step's delay and checks that its script was the last one loaded and its line reached the on-screen log. */
    private fun runSteps(a: TradeActivity, steps: List<Pair<String, String>>) {
        val web = web(a)
        finishPageLoad(a)
        for ((line, script) in steps) {
            // Each step's script is expected only after a full TERMINAL_STEP_DELAY.
            idle(TERMINAL_STEP_DELAY)
            assertTrue("$line should load …$script… but loaded ${web.lastLoadedUrl}",
                web.lastLoadedUrl.startsWith("javascript:") && web.lastLoadedUrl.contains(script))
            await(line) { text(a, R.id.log_message).contains(line) }
        }
        // One more delay after the last script, after which the callers expect FinishActivity to
        // have been started.
        idle(TERMINAL_STEP_DELAY)
    }

    /** The trade activity started FinishActivity and finished; FinishActivity shows log row 1 and closes. */
    private fun assertFinishShows(a: TradeActivity, expected: String) {
        val next = shadowOf(a).nextStartedActivity
        assertEquals(FinishActivity::class.java.name, next?.component?.className)
        assertTrue(a.isFinishing)
        // FinishActivity is built from the very intent TradeActivity started, extras included.
        val finish = Robolectric.buildActivity(FinishActivity::class.java, next).setup().get()
        // The log row is read off the main thread, so the text is polled rather than checked once.
        await("log row 1 with $expected") { text(finish, R.id.log_text).contains(expected) }
        finish.findViewById<Button>(R.id.closeButton).performClick()
        assertTrue(finish.isFinishing)
    }
}
