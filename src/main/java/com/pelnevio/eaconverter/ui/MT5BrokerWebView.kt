package com.pelnevio.eaconverter.ui

import android.webkit.WebView

/** Logs in to a broker's own MT5 web terminal and places the trade there. */
class MT5BrokerWebView(
    private val activity: TradeActivity,
    private val login: String,
    private val password: String,
    @Suppress("UNUSED_PARAMETER") server: String, // already used by TradeActivity to pick the terminal URL
    private val asset: String,
    private val tp: String,
    private val sl: String,
    private val volume: String,
    private val action: String
) {
    suspend fun brokerTerminalLogin(view: WebView) {
        activity.tradeMt5PageFinished(view, login, password, asset, volume, sl, tp, action)
    }
}
