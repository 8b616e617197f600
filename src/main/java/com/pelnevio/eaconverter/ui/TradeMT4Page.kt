package com.pelnevio.eaconverter.ui

import android.webkit.WebView
import android.widget.TextView
import com.pelnevio.eaconverter.R
import kotlinx.coroutines.delay

/** Pause before each script, so the terminal can react to the one before it. */
const val TERMINAL_STEP_DELAY = 5000L

/**
 * Runs each (log line, script) step in order with loadUrl, [TERMINAL_STEP_DELAY] apart, then
 * [buyScript] when [action] is "buy" (any case) and [sellScript] otherwise. Afterwards the whole
 * on-screen log is forwarded as log row 1 and the activity moves on to FinishActivity.
 */
suspend fun runTerminalScripts(
    activity: TradeActivity,
    view: WebView,
    steps: List<Pair<String, String>>,
    action: String,
    buyScript: String,
    sellScript: String
) {
    val buy = action.trim().equals("buy", ignoreCase = true)
    val orderStep = (if (buy) ">>Placing Buy order" else ">>Placing Sell order") to
            (if (buy) buyScript else sellScript)
    for ((message, script) in steps + orderStep) {
        delay(TERMINAL_STEP_DELAY)
        activity.addLogMessage(0, message)
        view.loadUrl(script)
    }
    // Gives the last log rows time to reach the on-screen log before it is forwarded.
    delay(TERMINAL_STEP_DELAY)
    val logText = activity.findViewById<TextView>(R.id.log_message).text
    activity.addLogMessage(1, logText.toString())
    activity.navigateToFinish()
}

/** The steps both web terminals share: log in, show all symbols, open the order dialog of [asset]. */
fun loginAndSymbolSteps(
    asset: String,
    js: String,
    jsCommandLoginTrade: String,
    jsOpenMarketWatchMenu: String,
    jsShowAllSymbols: String,
    symbolScript: String
) =
    listOf(
        ">>Entering login details" to js,
        ">>Logging in" to jsCommandLoginTrade,
        ">>Opening market watch menu" to jsOpenMarketWatchMenu,
        ">>Showing all symbols" to jsShowAllSymbols,
        ">>Selecting $asset" to symbolScript
    )

/** The MT4 web terminal: log in, show all symbols, open the order dialog of [asset], fill it, then Buy or Sell. */
suspend fun tradeMT4Page(
    activity: TradeActivity,
    view: WebView,
    asset: String,
    js: String,
    jsCommandLoginTrade: String,
    jsOpenMarketWatchMenu: String,
    jsShowAllSymbols: String,
    mt4chooseSymbol: String,
    mt4SingleOrderFrmt: String,
    action: String,
    mt4BuyScript: String,
    mt4SellScript: String
) {
    runTerminalScripts(
        activity, view,
        loginAndSymbolSteps(
            asset, js, jsCommandLoginTrade, jsOpenMarketWatchMenu, jsShowAllSymbols, mt4chooseSymbol
        ) +
            (">>Filling in the order" to mt4SingleOrderFrmt),
        action, mt4BuyScript, mt4SellScript
    )
}
