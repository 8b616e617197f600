/*
 * Takes one trade signal and places it by scripting a web trading terminal inside a WebView,
 * writing its progress to an on-screen log. onCreate reads the Signal from the intent, branches on
 * its platform value "MT5" or "MT4", loads login, password and server from the matching preference
 * file, and hands them to tradeMT5Broker, tradeMT5 or tradeMT4. Those methods load the terminal
 * page, build JavaScript snippets with values passed through jsEscape, and install a WebViewClient
 * (Mt5WebViewClient, or an inline client that starts MT5BrokerWebView or tradeMT4Page once). Log
 * lines go to the repository through addLogMessage and come back through a LiveData observer. The
 * shared loading flag, timer1, job and the page guards tie the parts together, and
 * navigateToFinish or onDestroy cancel the timer and coroutines.
 */
package com.pelnevio.eaconverter.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Process
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pelnevio.eaconverter.R
import com.pelnevio.eaconverter.network.db.LicenceDB
import com.pelnevio.eaconverter.network.module.Signal
import com.pelnevio.eaconverter.network.module.log
import com.pelnevio.eaconverter.repository.RTRepository
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TradeActivity : AppCompatActivity() {
    var chage = true
    var pressExecuteTrade = false
    var chechDisc = true
    var checkEmsg = false
    var mt5PageFinishedFired: Boolean = false // to track mt5 webpage loading
    private var mt4PageFinishedFired: Boolean = false // to track mt4 webpage loading
    lateinit var job: Job //observe if the webpage is still running
    /**
     * Set to true by timer1's onFinish and by the MT4 client's onLoadResource, and cleared every 3
     * seconds by job, so apart from timer1's own write it stays true for at most about 3 seconds
     * after the last resource load.
     */
    var loading = false //observe when the webpage is loading
    /**
     * Restarts itself for another 100 seconds whenever it expires while loading is true; cancelled
     * by navigateToFinish and onDestroy.
     */
    lateinit var timer1: CountDownTimer
    /**
     * Holds the coroutine that runs the broker or MT4 page sequence. It is assigned only when a
     * page finishes for the first time, which is why every cancel of it either checks
     * isInitialized or catches the exception; the MT4 error path cancels it before reloading.
     */
    lateinit var job2: Job

    private lateinit var savedLogData: LiveData<List<log>>
    private lateinit var savedSignalData: LiveData<List<Signal>>
    private val rtRepository = RTRepository(LicenceDB(this))
    /**
     * Receives the first entry of each non-empty signal list from the database, or null when that
     * entry is already marked used; postValue hands the value to the main thread later, so a read
     * right after may still see the old value.
     */
    private var mySig = MutableLiveData<Signal>()
    var showAllSymbols = false
    var chooseSymbol = false
    var chatLoading = true
    private lateinit var mt5SharedPref: SharedPreferences
    private lateinit var mt4SharedPref: SharedPreferences
    private var obData = true
    /**
     * One-shot guard for the broker terminal client. It is set on the first onPageFinished and
     * never reset in this class, so later page finishes in that WebView do not start a second
     * login.
     */
    private var brokerPageFinishedFired: Boolean = false

    /**
     * Appends only the message of the list's first entry, so each emission adds one line and the
     * repository's ordering decides which entry that is; an empty list clears the log view.
     * Example: text "A" and a first entry "B" give "A\nB". It then scrolls to the y offset of the
     * scroll view's own bottom edge.
     */
    private val savedLogObserver = Observer<List<log>> {
        if (it.isNotEmpty()) {
            val logMessage = findViewById<TextView>(R.id.log_message)
            logMessage.text = TextUtils.concat(logMessage.text.toString(), "\n", it[0].message).toString()
            val sv = findViewById<NestedScrollView>(R.id.sv)
            sv.scrollTo(0, sv.bottom)
        } else findViewById<TextView>(R.id.log_message).text = ""
    }

    /**
     * Looks only at the first signal of the list; an empty list leaves mySig untouched.
     */
    private val savedSignalObserver = Observer<List<Signal>> {
        if (it.isNotEmpty()) {
            if (!it[0].used) {
                mySig.postValue(it[0])
            } else {
                mySig.postValue(null)
            }

        }
    }

    /**
     * Order matters here: observers and preferences are set up first, cookies are cleared before
     * any page loads, the WebView is configured before a trade method calls loadUrl, and the
     * signal decides which flow starts. When credentials are missing, finish() only marks the
     * activity to close, so the rest of onCreate still runs, starting job and wiring the
     * force-stop button; onDestroy later cancels them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade)
        //Retrieve the signal data
        savedSignalData = rtRepository.getDBSignals()
        // observeForever ignores the activity lifecycle, so these observers keep firing while the
        // activity is stopped, until onDestroy removes them.
        savedSignalData.observeForever(savedSignalObserver)

        savedLogData = rtRepository.getDBLogs()
        savedLogData.observeForever(savedLogObserver)

        // Counts how many times timer1 expired with loading false; it is a local captured by the
        // timer object, so it starts again at zero with each new activity instance.
        var refreshCount = 0
        // Two separate private preference files, "mt4" and "mt5", each read for the keys login,
        // password and server below.
        mt4SharedPref = getSharedPreferences("mt4",Context.MODE_PRIVATE)
        mt5SharedPref = getSharedPreferences("mt5",Context.MODE_PRIVATE)

        //First clear the old WebView cookies
        CookieSyncManager.createInstance(applicationContext)
        val cookieManager: CookieManager = CookieManager.getInstance()
        // Removes every stored WebView cookie asynchronously with no completion callback, so the
        // terminal is loaded without cookies kept from a previous session.
        cookieManager.removeAllCookies(null)
        obData = false
        // 100 * 1000L is 100000 ms, ticking every 1000 ms with nothing done per tick. On expiry,
        // if loading is true the timer starts over for another 100 s; otherwise refreshCount goes
        // up by one, loading is set to true, and the timer is not started again.
        timer1 = object : CountDownTimer(100 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                if (loading) {
                    timer1.start()
                } else {
                    refreshCount += 1
                    loading = true
                }

            }
        }.start()
        //setup for webview
        val webView: WebView = findViewById(R.id.webView)
        webView.requestFocus()
        // Required because the login and order steps are all driven by the javascript: snippets
        // built in the trade methods.
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Serves cached copies of page resources even when they are stale, going to the network
        // only for what is not cached.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // Lets the terminal page use localStorage and sessionStorage, which are off by default in
        // WebView.
        webView.settings.domStorageEnabled = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.useWideViewPort = true
        webView.settings.saveFormData = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        // Replaces the WebView's default user agent with a fixed desktop browser string for every
        // request.
        webView.settings.userAgentString =
            "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0"
        // Allows cookies from other origins in this WebView, which newer Android versions block by
        // default.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // Read the signal passed in the intent
        val signalBundle = intent.getBundleExtra("signal")
        // Expects the extras to hold a Bundle under "signal" containing a serializable Signal
        // under the same key.
        val data = signalBundle?.getSerializable("signal") as Signal

        // The comparison is exact and case-sensitive, so a value such as "mt5" falls to the last
        // branch and closes the activity.
        if (data.platform == "MT5") {
            // first of all check server details
            val mt5Login = mt5SharedPref.getString("login",null)
            val mt5Password = mt5SharedPref.getString("password",null)
            val mt5Server = mt5SharedPref.getString("server",null)
            // All three values must have been saved; a stored empty string still passes this
            // check.
            if (mt5Login != null && mt5Password != null && mt5Server != null) {
                // Only the MT5 flows keep the WebView focusable, including in touch mode; the MT4
                // branch turns both off.
                webView.isFocusableInTouchMode = true
                webView.isFocusable = true
                // Servers on the broker list get their own terminal URL and the scripted flow in
                // MT5BrokerWebView; any other server uses the common MT5 page.
                if (isSvelteBroker(mt5Server)) {
                    tradeMT5Broker(
                        webView, mt5Login, mt5Password, mt5Server,
                        data.asset, data.tp, data.sl, data.lotSize.toString(), data.action
                    )
                } else {
                    tradeMT5(
                        webView, mt5Login, mt5Password, mt5Server,
                        data.asset, data.tp, data.sl, data.lotSize.toString(), data.action
                    )
                }
            } else {
                // The same message is stored under log id 0 and log id 1 before leaving.
                addLogMessage(
                    0,
                    "Opps it seems like you did not add your MT5 Login details. Please press metatrader and add them."
                )
                addLogMessage(
                    1,
                    "Opps it seems like you did not add your MT5 Login details. Please press metatrader and add them."
                )
                // FinishActivity is started before finish(), so it becomes the visible screen as
                // this one closes.
                val intentD = Intent(this, FinishActivity::class.java)
                startActivity(intentD)
                finish()
            }
        } else if (data.platform == "MT4") {
            //Now check server details
            val mt4Login = mt4SharedPref.getString("login",null)
            val mt4Password = mt4SharedPref.getString("password",null)
            val mt4Server = mt4SharedPref.getString("server",null)
            if (mt4Login != null && mt4Password != null && mt4Server != null) {
                webView.isFocusableInTouchMode = false
                webView.isFocusable = false
                tradeMT4(
                    webView, mt4Login, mt4Password, mt4Server, data.asset, data.tp, data.sl,
                    data.lotSize.toString(), data.action
                )
            } else {
                addLogMessage(
                    0,
                    "Opps it seems like you did not add your MT4 Login details. Please press metatrader and add them."
                )
                addLogMessage(
                    1,
                    "Opps it seems like you did not add your MT4 Login details. Please press metatrader and add them."
                )
                val intentD = Intent(this, FinishActivity::class.java)
                startActivity(intentD)
                finish()
            }

        } else {
            // Any other platform value closes the activity without opening FinishActivity or
            // writing a log message.
            if (::job.isInitialized) job.cancel()
            if (::job2.isInitialized) job2.cancel()
            finish()
        }

        // Runs until it is cancelled, which navigateToFinish and onDestroy do. Each pass clears
        // loading so that only fresh loads keep it true.
        job = MainScope().launch {
            while (true) {

                loading = false
                // 1000 * 3 is 3000 ms, the longest time loading can stay true after the last
                // onLoadResource before this loop clears it.
                delay(1000 * 3)
            }
        }
        // Ends the whole app process at once; onDestroy does not run, so nothing is cancelled or
        // removed first.
        findViewById<Button>(R.id.force_stop).setOnClickListener {
            Process.killProcess(Process.myPid())
        }

    }


    /**
     * Returns at once: the write runs in a new MainScope coroutine that is not tied to this
     * activity and is not cancelled by onDestroy. The message appears on screen only after the
     * repository's log LiveData emits and savedLogObserver appends it.
     */
    fun addLogMessage(id: Int, msg: String) {
        MainScope().launch {
            rtRepository.upsetLog(log(id, msg))
        }
    }

    /**
     * Builds every MT5 script up front and gives them to Mt5WebViewClient with the asset and
     * action. The login snippet fills the login, server and password fields; the symbol snippet
     * double-clicks each market watch row whose first cell text equals the asset; the two order
     * snippets fill volume, stop loss, take profit and a fixed deviation of 100, one using the
     * "ie" dialog ids and the other the "me" ids. Values in the order snippets pass through
     * jsEscape twice because they sit in a string that is itself run with eval.
     */
    private fun tradeMT5(
        webView: WebView, login: String,
        password: String,
        server: String,
        asset: String,
        tp: String,
        sl: String,
        volume: String,
        action: String
    ) {
        addLogMessage(0, "#Initializing MT5")
        // The load is asynchronous and its callbacks arrive on the main thread after this method
        // returns, so Mt5WebViewClient, assigned at the end of this method, is in place before the
        // page reports back.
        webView.loadUrl("https://metatraderweb.app/trade?version=5")
        //insert login details
        val js =
            "javascript:var x=document.getElementById('login').value = '${jsEscape(login)}';" + " var x=document.getElementById('server').value = '${jsEscape(server)}';" + "var y=document.getElementById('password').value='${jsEscape(password)}';"
        //Select symbol from market watch
        val mt5SymbolReq =
            "javascript:var tableB = document.querySelector('body > div.page-window.market-watch.compact > div > div.b > div.page-block > div.page-block > div.ext-table.fixed.grid.symbols-table.no-border > div.tables-box > table > tbody');var allTRs = tableB.querySelectorAll('tr');var input, filter, ul, li, a, i, txtValue;var clickEvent  = document.createEvent ('MouseEvents');\n" +
                    "            clickEvent.initEvent ('dblclick', true, true);\n" +
                    "for (i = 0; i < allTRs.length; i++) {\n" +
                    "            a = allTRs[i].getElementsByTagName('td')[0];\n" +
                    "            if (a.textContent.trimLeft(0) === '${jsEscape(asset)}') {\n" +
                    "              a.style.background = 'red';\n" +
                    "                a.dispatchEvent(clickEvent);\n" +
                    "            }" +
                    "           }"
        //get order format from the IE terminal
        val mt5SingleIEOrderFrmt = """
                |javascript:(function() {
                |   var putVolume = "var t = document.querySelector('#order-ie-dialog-volume');" +
                |       "t.click(); t.value = '${jsEscape(jsEscape(volume))}'; t.click();" +
                |       "var sl = document.querySelector('#order-ie-dialog-comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "sl.dispatchEvent(event1);" +
                |       "sl.dispatchEvent(event2);";
                |
                |   var putSL = "var t= document.querySelector('#order-ie-dialog-sl');" +
                |       "t.value='${jsEscape(jsEscape(sl))}'; t.click();" +
                |       "var sl= document.querySelector('#order-ie-dialog-comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "sl.dispatchEvent(event1);" +
                |       "sl.dispatchEvent(event2);";
                |
                |   var putTP = "var t= document.querySelector('#order-ie-dialog-tp');" +
                |       "t.click();t.value='${jsEscape(jsEscape(tp))}';t.click();" +
                |       "var sl= document.querySelector('#order-ie-dialog-comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "sl.dispatchEvent(event1);" +
                |       "sl.dispatchEvent(event2);";
                |
                |   var putDIV = "var t= document.querySelector('#order-ie-dialog-deviation');" +
                |       "t.click();t.value='100';t.click();" +
                |       "var sl= document.querySelector('#order-ie-dialog-comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "t.dispatchEvent(event1);" +
                |       "t.dispatchEvent(event2);";
                |
                |   var combinedScript = putVolume + putSL + putTP + putDIV;
                |   eval(combinedScript);
                |})();
            """.trimMargin()
        //get order format from the ME terminal
        val mt5MarketWithSlTpFrmt = """
                |javascript:(function() {
                |   var putVolume = "var t = document.querySelector('#order-me-dialog-volume');" +
                |       "t.click(); t.value = '${jsEscape(jsEscape(volume))}'; t.click();" +
                |       "var sl = document.querySelector('#order-me-dialog-comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "sl.dispatchEvent(event1);" +
                |       "sl.dispatchEvent(event2);";
                |
                |   var putSL = "var t= document.querySelector('#order-me-dialog-sl');" +
                |       "t.value='${jsEscape(jsEscape(sl))}'; t.click();" +
                |       "var sl= document.querySelector('#order-me-dialog-comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "sl.dispatchEvent(event1);" +
                |       "sl.dispatchEvent(event2);";
                |
                |   var putTP = "var t= document.querySelector('#order-me-dialog-tp');" +
                |       "t.click();t.value='${jsEscape(jsEscape(tp))}';t.click();" +
                |       "var sl= document.querySelector('#order-me-dialog-comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "sl.dispatchEvent(event1);" +
                |       "sl.dispatchEvent(event2);";
                |
                |   var putDIV = "var t= document.querySelector('#order-me-dialog-deviation');" +
                |       "t.click();t.value='100';t.click();" +
                |       "var sl= document.querySelector('#order-me-dialog-comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "t.dispatchEvent(event1);" +
                |       "t.dispatchEvent(event2);";
                |
                |   var combinedScript = putVolume + putSL + putTP + putDIV;
                |   eval(combinedScript);
                |})();
            """.trimMargin()
        // Clicks the fourth element matching button.input-button (item index 3) after removing its
        // disabled attribute, so the click goes through even while the page still has that button
        // disabled.
        val jsCommandLoginTrade =
            "javascript:document.querySelectorAll('button.input-button').item(3).removeAttribute('disabled');" + "document.querySelectorAll('button.input-button').item(3).click();"
        // Fakes a right-click on the first market watch row: mousedown, mouseup and contextmenu
        // with button 2 at the row's top-left corner, opening the context menu that
        // jsShowAllSymbols then uses. Its table path has the same extra ext-table levels as
        // mt5SymbolReq, unlike the MT4 selectors.
        val jsOpenMarketWatchMenu =
            "javascript:var element=document.querySelector('body > div.page-window.market-watch.compact > div > div.b > div.page-block > div.page-block > div.ext-table.fixed.grid.symbols-table.no-border > div.tables-box > table > tbody > tr:nth-child(1)');var ev1 = new MouseEvent(\"mousedown\", {\n" +
                    "            bubbles: true,\n" +
                    "            cancelable: false,\n" +
                    "            view: window,\n" +
                    "            button: 2,\n" +
                    "            buttons: 2,\n" +
                    "            clientX: element.getBoundingClientRect().x,\n" +
                    "            clientY: element.getBoundingClientRect().y\n" +
                    "        });\n" +
                    "        element.dispatchEvent(ev1);\n" +
                    "        var ev2 = new MouseEvent(\"mouseup\", {\n" +
                    "            bubbles: true,\n" +
                    "            cancelable: false,\n" +
                    "            view: window,\n" +
                    "            button: 2,\n" +
                    "            buttons: 0,\n" +
                    "            clientX: element.getBoundingClientRect().x,\n" +
                    "            clientY: element.getBoundingClientRect().y\n" +
                    "        });\n" +
                    "        element.dispatchEvent(ev2);\n" +
                    "        var ev3 = new MouseEvent(\"contextmenu\", {\n" +
                    "            bubbles: true,\n" +
                    "            cancelable: false,\n" +
                    "            view: window,\n" +
                    "            button: 2,\n" +
                    "            buttons: 0,\n" +
                    "            clientX: element.getBoundingClientRect().x,\n" +
                    "            clientY: element.getBoundingClientRect().y\n" +
                    "        });\n" +
                    "        element.dispatchEvent(ev3);"
        // The selector only matches while the context menu has the expanded class, so this has to
        // run after jsOpenMarketWatchMenu opens it. It takes the 8th menu entry, while MT4 takes the
        // 7th.
        val jsShowAllSymbols =
            "javascript:var sall=document.querySelector('body > div.page-menu.context.expanded > div > div > span.box > span > div:nth-child(8)');" + "sall.dispatchEvent(new MouseEvent('mouseover', {bubbles: true}));" + "sall.click();"

        //initialize webclient
        webView.webViewClient =
            Mt5WebViewClient(
                this,
                asset,
                js,
                jsCommandLoginTrade,
                jsOpenMarketWatchMenu,
                jsShowAllSymbols,
                mt5SymbolReq,
                mt5SingleIEOrderFrmt,
                mt5MarketWithSlTpFrmt,
                action
            )
    }

    /**
     * Used for servers on the broker list instead of the common MT5 page. Unlike tradeMT5 it
     * builds no scripts: the raw login, password, server and order values go to MT5BrokerWebView,
     * whose brokerTerminalLogin runs in job2 on the first finished page only. Network errors are
     * logged but, unlike the MT4 flow, nothing is retried.
     */
    private fun tradeMT5Broker(
        webView: WebView, login: String,
        password: String,
        server: String,
        asset: String,
        tp: String,
        sl: String,
        volume: String,
        action: String
    ) {
        addLogMessage(0, "#Initializing MT5 Broker Terminal")
        // Normalizes the server the same way as isSvelteBroker, so any name that passed that check
        // finds its URL here.
        val terminalUrl = getBrokerTerminalUrl(server)
        addLogMessage(0, ">>Connecting to $server via Broker Terminal")
        // As in tradeMT5, the client assigned next is in place before this load reports back.
        webView.loadUrl(terminalUrl)
        webView.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                if (brokerPageFinishedFired) {
                    return
                }
                brokerPageFinishedFired = true
                // Kept in job2 so navigateToFinish and onDestroy can stop the scripted login; view
                // is the WebView that finished loading.
                job2 = MainScope().launch {
                    MT5BrokerWebView(
                        this@TradeActivity, login, password, server, asset, tp, sl, volume, action
                    ).brokerTerminalLogin(view)
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError
            ) {
                // Called for main-frame and sub-resource failures alike; only a log line is
                // written.
                addLogMessage(0, ">>Network error: ${error.description}")
            }
        }
    }

    //setup for mt4 trader
    private fun tradeMT4(
        webView: WebView, login: String,
        password: String,
        server: String,
        asset: String,
        tp: String,
        sl: String,
        volume: String,
        action: String
    ) {
        // Same structure as tradeMT5 but with MT4 selectors, separate buy and sell button clicks,
        // and an inline client instead of Mt5WebViewClient: the first finished page runs
        // tradeMT4Page in job2, each resource load marks loading, and a failed main-frame load
        // restarts this method.
        addLogMessage(0, "#Initializing MT4")
        webView.loadUrl("https://metatraderweb.app/trade?version=4")
        // Login values are escaped once, since this snippet has only one level of quoting.
        // jsEscape replaces backslashes before anything else, so the backslashes it inserts for
        // quotes, % and line breaks are not doubled within the same pass.
        val js =
            "javascript:var x=document.getElementById('login').value = '${jsEscape(login)}';" + " var x=document.getElementById('server').value = '${jsEscape(server)}';" + "var y=document.getElementById('password').value='${jsEscape(password)}';"
        // Walks every row of the MT4 market watch table and double-clicks the first cell of each
        // row whose left-trimmed text equals the asset exactly, so "EURUSD" does not match
        // "EURUSD.m"; if no row matches, nothing is clicked.
        val mt4chooseSymbol =
            "javascript:var tableB = document.querySelector('body > div.page-window.market-watch.compact > div > div.b > div.page-block > div > table > tbody');var allTRs = tableB.querySelectorAll('tr');var input, filter, ul, li, a, i, txtValue;var clickEvent  = document.createEvent ('MouseEvents');\n" +
                    "            clickEvent.initEvent ('dblclick', true, true);\n" +
                    "for (i = 0; i < allTRs.length; i++) {\n" +
                    "            a = allTRs[i].getElementsByTagName('td')[0];\n" +
                    "            if (a.textContent.trimLeft(0) === '${jsEscape(asset)}') {\n" +
                    "              a.style.background = 'red';\n" +
                    "                a.dispatchEvent(clickEvent);\n" +
                    "            }" +
                    "           }"
        // Same shape as the MT5 order snippets, with the ids volume, sl and tp and no deviation
        // step. Example of the double escape: a value a'b becomes a\'b after one pass and a\\\'b
        // after two; the outer double-quoted JavaScript string turns that back into a\'b, and eval
        // then reads the value a'b.
        val mt4SingleOrderFrmt = """
                |javascript:(function() {
                |   var putVolume = "var t = document.querySelector('#volume');" +
                |       "t.click(); t.value = '${jsEscape(jsEscape(volume))}'; t.click();" +
                |       "var sl = document.querySelector('#comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "sl.dispatchEvent(event1);" +
                |       "sl.dispatchEvent(event2);";
                |
                |   var putSL = "var t = document.querySelector('#sl');" +
                |       "t.value = '${jsEscape(jsEscape(sl))}'; t.click();" +
                |       "var sl = document.querySelector('#comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "sl.dispatchEvent(event1);" +
                |       "sl.dispatchEvent(event2);";
                |
                |   var putTP = "var t = document.querySelector('#tp');" +
                |       "t.click(); t.value = '${jsEscape(jsEscape(tp))}'; t.click();" +
                |       "var sl = document.querySelector('#comment');" +
                |       "var event1 = new Event('touchstart');" +
                |       "var event2 = new Event('touchend');" +
                |       "sl.dispatchEvent(event1);" +
                |       "sl.dispatchEvent(event2);";
                |
                |   var combinedScript = putVolume + putSL + putTP;
                |   eval(combinedScript);
                |})();
            """.trimMargin()
        // Same fourth-button click as the MT5 login; the selector does not depend on the platform.
        val jsCommandLoginTrade =
            "javascript:document.querySelectorAll('button.input-button').item(3).removeAttribute('disabled');" + "document.querySelectorAll('button.input-button').item(3).click();"
        // Right-clicks the first row of the MT4 market watch table; its path lacks the ext-table
        // levels of the MT5 version, so the two cannot share this string.
        val jsOpenMarketWatchMenu =
            "javascript:var element=document.querySelector('body > div.page-window.market-watch.compact > div > div.b > div.page-block > div > table > tbody > tr:nth-child(1)');var ev1 = new MouseEvent(\"mousedown\", {\n" +
                    "            bubbles: true,\n" +
                    "            cancelable: false,\n" +
                    "            view: window,\n" +
                    "            button: 2,\n" +
                    "            buttons: 2,\n" +
                    "            clientX: element.getBoundingClientRect().x,\n" +
                    "            clientY: element.getBoundingClientRect().y\n" +
                    "        });\n" +
                    "        element.dispatchEvent(ev1);\n" +
                    "        var ev2 = new MouseEvent(\"mouseup\", {\n" +
                    "            bubbles: true,\n" +
                    "            cancelable: false,\n" +
                    "            view: window,\n" +
                    "            button: 2,\n" +
                    "            buttons: 0,\n" +
                    "            clientX: element.getBoundingClientRect().x,\n" +
                    "            clientY: element.getBoundingClientRect().y\n" +
                    "        });\n" +
                    "        element.dispatchEvent(ev2);\n" +
                    "        var ev3 = new MouseEvent(\"contextmenu\", {\n" +
                    "            bubbles: true,\n" +
                    "            cancelable: false,\n" +
                    "            view: window,\n" +
                    "            button: 2,\n" +
                    "            buttons: 0,\n" +
                    "            clientX: element.getBoundingClientRect().x,\n" +
                    "            clientY: element.getBoundingClientRect().y\n" +
                    "        });\n" +
                    "        element.dispatchEvent(ev3);"
        val jsShowAllSymbols =
            "javascript:var sall=document.querySelector('body > div.page-menu.context.expanded > div > div > span.box > span > div:nth-child(7)');" + "sall.dispatchEvent(new MouseEvent('mouseover', {bubbles: true}));" + "sall.click();"
        // Both clicks address the 16th child of body and differ only in button position: 19th for
        // buy, 18th for sell. tradeMT4Page receives both along with the action.
        val mt4BuyScript = "javascript:document.querySelector('body > div:nth-child(16) > div > div.b > button:nth-child(19)').click();"
        val mt4SellScript = "javascript:document.querySelector('body > div:nth-child(16) > div > div.b > button:nth-child(18)').click();"
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // Same once-only guard for the MT4 sequence. onReceivedError sets
                // mt4PageFinishedFired back to false when it loads the page again.
                if (mt4PageFinishedFired) {
                    return
                }
                mt4PageFinishedFired = true
                // Launched on MainScope rather than a lifecycle scope, so only the explicit
                // cancels stop it.
                job2 = MainScope().launch {
                    tradeMT4Page(
                        this@TradeActivity, view, asset, js, jsCommandLoginTrade,
                        jsOpenMarketWatchMenu, jsShowAllSymbols, mt4chooseSymbol,
                        mt4SingleOrderFrmt, action, mt4BuyScript, mt4SellScript
                    )
                }
            }

            // Runs for every resource the page requests, so loading is refreshed as long as
            // requests keep arriving, and one ">>Loading..." log line is written per resource.
            override fun onLoadResource(view: WebView?, url: String?) {
                loading = true
                addLogMessage(0, ">>Loading... ")
                super.onLoadResource(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError
            ) {
                addLogMessage(
                    0,
                    ">>Your Internet Connection May not be active Or Poor. ${error.description}"
                )
                // A failed sub-resource leaves the page as it is. A failed page starts the whole
                // MT4 flow again, which reloads the terminal URL and installs a new client; the
                // running sequence is cancelled, so the reloaded page's finish runs it from the
                // start.
                if (request?.isForMainFrame != true) return
                mt4PageFinishedFired = false
                if (::job2.isInitialized) job2.cancel()
                // Starts the MT4 flow over with the same captured values: the terminal URL is
                // loaded again, a fresh client replaces this one, and "#Initializing MT4" is
                // logged once more.
                tradeMT4(
                    webView, login,
                    password,
                    server,
                    asset,
                    tp,
                    sl,
                    volume,
                    action
                )
            }
        }
    }

    // Escapes a value for use inside a quoted JavaScript string literal
    private fun jsEscape(value: String): String =
        value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\"", "\\\"")
            .replace("%", "\\x25")
            .replace("\n", "\\n")
            .replace("\r", "\\r")

    /**
     * Decides whether a server gets a dedicated terminal. The name is lowercased and trimmed
     * before an exact lookup, so " ABC-Live " is checked as "abc-live". Every name here must also
     * be a key in getBrokerTerminalUrl's map, or the server would receive that method's default
     * URL.
     */
    private fun isSvelteBroker(mt5Server: String): Boolean {
        val knownBrokers = listOf(
            "accumarkets-live", "razormarkets-live", "rcgmarkets-live", "rcgmarkets-demo",
            "rockwest-server", "fpmarketssc-live", "luxetradingmarkets-live", "maonoglobalmarkets-live",
            "rocketx-live", "spacemarkets-live", "deriv-demo", "derivsvg-server", "derivsvg-server-02",
            "derivsvg-server-03", "derivbvi-server", "derivbvi-server-02", "derivbvi-server-03",
            "derivbvi-server-vu", "derivbvi-server-vu-02", "derivbvi-server-vu-03"
        )
        // Locale.ROOT keeps lowercasing independent of the device language, for example the
        // Turkish dotless i.
        val certainMt5Server = mt5Server.lowercase(Locale.ROOT).trim()
        return knownBrokers.contains(certainMt5Server)

    }


    /**
     * Maps a normalized server name to its terminal URL; a name missing from the map gets the
     * first entry's URL instead of an error.
     */
    private fun getBrokerTerminalUrl(mt5Server: String): String {
        val certainMt5Server = mt5Server.lowercase(Locale.ROOT).trim()
        val urls = mapOf(
            "accumarkets-live" to "https://webterminal.accumarkets.co.za/terminal",
            "razormarkets-live" to "https://webtrader.razormarkets.co.za/terminal",
            "rcgmarkets-live" to "https://webtrader.rcgmarkets.com/terminal",
            "rcgmarkets-demo" to "https://webtrader-demo.rcgmarkets.com/terminal",
            "rockwest-server" to "https://webtrader.rock-west.com/terminal",
            "fpmarketssc-live" to "https://mt5webtradersc.fpmarkets.com/terminal",
            "luxetradingmarkets-live" to "https://webtrader.luxemarkets.forex/",
            "maonoglobalmarkets-live" to "https://web.maonoglobalmarkets.com/terminal",
            "rocketx-live" to "https://webtrader.rocketx.io:1950/terminal",
            "spacemarkets-live" to "https://webtrader.spacemarkets.io:1960/terminal",
            "deriv-demo" to "https://mt5-demo-web.deriv.com/terminal",
            "derivsvg-server" to "https://mt5-real01-web-svg.deriv.com/terminal",
            "derivsvg-server-02" to "https://mt5-real02-web-svg.deriv.com/terminal",
            "derivsvg-server-03" to "https://mt5-real03-web-svg.deriv.com/terminal",
            "derivbvi-server" to "https://mt5-real01-web-bvi.deriv.com/terminal",
            "derivbvi-server-02" to "https://mt5-real02-web-bvi.deriv.com/terminal",
            "derivbvi-server-03" to "https://mt5-real03-web-bvi.deriv.com/terminal",
            "derivbvi-server-vu" to "https://mt5-real01-web-vu.deriv.com/terminal",
            "derivbvi-server-vu-02" to "https://mt5-real02-web-vu.deriv.com/terminal",
            "derivbvi-server-vu-03" to "https://mt5-real03-web-vu.deriv.com/terminal",
        )
        return urls[certainMt5Server] ?: "https://webterminal.accumarkets.co.za/terminal"
    }

    /**
     * Checks whether a value string represents "no value" (null, empty, or zero).
     */
    fun shouldSkipSlTp(value: String?): Boolean {
        if (value == null) return true
        val trimmed = value.trim()
        // The trimmed text is compared literally, so " 0.00 " and the word "null" count as no
        // value, while "0.000000", "-0" or "0e0" do not.
        return trimmed.isEmpty() ||
                trimmed == "null" ||
                trimmed == "0" ||
                trimmed == "0.0" ||
                trimmed == "0.00" ||
                trimmed == "0.000" ||
                trimmed == "0.0000" ||
                trimmed == "0.00000"
    }

    /**
     * Each cancel is wrapped because reading an unset lateinit property throws; job2 in particular
     * is unset until a page has finished. FinishActivity then replaces this screen, and onDestroy
     * repeats the cancels, which has no further effect on a timer or job already cancelled.
     */
    fun navigateToFinish() {
        try { timer1.cancel() } catch (e: Exception) {}
        try { job.cancel() } catch (e: Exception) {}
        try { job2.cancel() } catch (e: Exception) {}
        val intentD = Intent(this, FinishActivity::class.java)
        startActivity(intentD)
        finish()
    }

    /**
     * Leaving by Back, or any other end without navigateToFinish, stops the same work and removes
     * both observers.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Without these removals the observeForever registrations would keep this activity and its
        // views reachable from the LiveData after it is gone.
        savedSignalData.removeObserver(savedSignalObserver)
        savedLogData.removeObserver(savedLogObserver)
        // timer1 and job are assigned during every completed onCreate, so they are cancelled
        // directly; job2 exists only after a page has finished, hence the check.
        timer1.cancel()
        job.cancel()
        if (::job2.isInitialized) job2.cancel()
    }
}
