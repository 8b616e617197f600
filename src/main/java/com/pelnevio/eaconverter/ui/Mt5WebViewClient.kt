package com.pelnevio.eaconverter.ui

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Client for the metatraderweb.app MT5 terminal. On the first page finish it runs the given
 * scripts in order (see TradeActivity.tradeMT5), then clicks the order dialog's Buy or Sell.
 */
class Mt5WebViewClient(
    private val activity: TradeActivity,
    private val asset: String,
    private val js: String,
    private val jsCommandLoginTrade: String,
    private val jsOpenMarketWatchMenu: String,
    private val jsShowAllSymbols: String,
    private val mt5SymbolReq: String,
    private val mt5SingleIEOrderFrmt: String,
    private val mt5MarketWithSlTpFrmt: String,
    private val action: String
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String?) {
        // onPageFinished can fire more than once for one load; the sequence runs only once.
        if (activity.mt5PageFinishedFired) return
        activity.mt5PageFinishedFired = true
        activity.job2 = MainScope().launch {
            runTerminalScripts(
                activity, view,
                loginAndSymbolSteps(
                    asset, js, jsCommandLoginTrade, jsOpenMarketWatchMenu, jsShowAllSymbols, mt5SymbolReq
                ) + listOf(
                    ">>Filling in the order" to mt5SingleIEOrderFrmt,
                    ">>Filling in the market order" to mt5MarketWithSlTpFrmt
                ),
                action, clickButtonScript("buy"), clickButtonScript("sell")
            )
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
        activity.addLogMessage(0, ">>Network error: ${error.description}")
    }

    // Clicks the first button whose text starts with label, e.g. "Buy by Market".
    private fun clickButtonScript(label: String) =
        "javascript:(function(){var b=document.querySelectorAll('button');" +
                "for(var i=0;i<b.length;i++){if(b[i].textContent.trim().toLowerCase().indexOf('$label')===0){b[i].click();return;}}})();"
}
