/*
 * Drives a web trading terminal in a WebView through one market order: it checks whether the page
 * is already logged in, logs in otherwise, searches for and clicks the symbol, fills in the volume
 * and the optional stop loss and take profit, clicks the buy or sell control, and then scans the
 * page for a result. Each step injects JavaScript with evaluateJavascript and then waits a fixed
 * delay. Kotlin flags set in the result callbacks are read only after those delays. Progress goes
 * to addLogMessage, and the login failure, symbol failure and normal end each call
 * navigateToFinish.
 */
package com.pelnevio.eaconverter.ui

import android.webkit.WebView
import android.widget.TextView
import com.pelnevio.eaconverter.R
import kotlinx.coroutines.delay

// Escapes a value for use inside a single-quoted JavaScript string literal
private fun jsEscape(value: String): String =
    value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

/**
 * Suspends through delay between steps, so it must run in a coroutine on the thread that owns the
 * WebView, because WebView calls need that thread. Inputs are put into the scripts only through
 * jsEscape. Example: the backslash is doubled first, so the backslashes added for quotes are not
 * doubled again, and it's becomes it\'s.
 */
suspend fun TradeActivity.tradeMt5PageFinished(
    view: WebView,
    login: String,
    password: String,
    asset: String,
    volume: String,
    sl: String,
    tp: String,
    action: String
) {
    // Wait for the terminal to load
    addLogMessage(0, ">>Waiting for terminal to load...")
    // This fixed pause is the only wait for the page to load; nothing here checks for a load
    // event.
    delay(5000)

    var loggedIn = false
    // evaluateJavascript returns the script's value as JSON, so a boolean true arrives as the
    // string true. Any other reply, including null, leaves loggedIn false.
    view.evaluateJavascript("(function(){ return document.querySelector('input[placeholder=\"Search symbol\"]') !== null; })()") { result ->
        loggedIn = (result == "true")
    }
    // The callback runs asynchronously, and this pause gives it time to set loggedIn before the
    // check below. A reply that comes later than 500 ms has no effect on the branch.
    delay(500)

    if (!loggedIn) {
        // Only when the element with class form is present and not hidden does the nested script
        // click the red button, or else the first button whose trimmed text is exactly Remove.
        view.evaluateJavascript("(function(){ var f = document.querySelector('.form'); return f !== null && !f.classList.contains('hidden'); })()") { result ->
            if (result == "true") {
                view.evaluateJavascript("""
                    (function(){
                        var btn = document.querySelector('.button.svelte-1wrky82.red');
                        if (btn) { btn.click(); return true; }
                        var buttons = document.getElementsByTagName('button');
                        for (var i = 0; i < buttons.length; i++) {
                            if (buttons[i].textContent.trim() === 'Remove') { buttons[i].click(); return true; }
                        }
                        return false;
                    })()
                """.trimIndent(), null)
            }
        }

        // Gives the click above time to change the page before the credential fields are looked
        // up.
        delay(2000)

        // Each field is set only if it exists. Dispatching a bubbling input event lets page
        // listeners see the value, not just the DOM property. The same script is reused on every
        // submit below.
        val setCredentials = """
            javascript:
            var x = document.querySelector('input[name="login"]');
            if (x != null) { x.value = '${jsEscape(login)}'; x.dispatchEvent(new Event('input', {bubbles:true})); }
            var y = document.querySelector('input[name="password"]');
            if (y != null) { y.value = '${jsEscape(password)}'; y.dispatchEvent(new Event('input', {bubbles:true})); }
        """

        view.evaluateJavascript(setCredentials, null)
        addLogMessage(0, ">>Entering login credentials...")
        delay(1000)

        // This first click on the active button is followed by a second fill and click, so a form
        // that changes after the first click still gets the credentials.
        view.evaluateJavascript("""
            var btn = document.querySelector('.button.svelte-1wrky82.active'); if(btn){btn.click();true;}else{false;}
        """.trimIndent(), null)
        addLogMessage(0, ">>Connecting to server...")
        delay(2000)

        view.evaluateJavascript(setCredentials, null)
        delay(500)

        view.evaluateJavascript("""
            var btn = document.querySelector('.button.svelte-1wrky82.active'); if(btn){btn.click();true;}else{false;}
        """.trimIndent(), null)
        addLogMessage(0, ">>Waiting for login to complete...")
        // The longest wait in the login phase, giving the server round trip time before the search
        // box is checked again.
        delay(10000)

        // Reset so that the check below decides on its own reply and not on the earlier false.
        loggedIn = false
        view.evaluateJavascript("(function(){ return document.querySelector('input[placeholder=\"Search symbol\"]') !== null; })()") { result ->
            loggedIn = (result == "true")
        }
        delay(500)

        // Exactly one retry: click the red button, refill, resubmit, wait 10 s and check again.
        // There is no further loop.
        if (!loggedIn) {
            addLogMessage(0, ">>Login not detected, retrying...")
            view.evaluateJavascript("(function(){ var btn = document.querySelector('.button.svelte-1wrky82.red'); if(btn) btn.click(); })()", null)
            delay(2000)

            view.evaluateJavascript(setCredentials, null)
            delay(1000)
            view.evaluateJavascript("var btn = document.querySelector('.button.svelte-1wrky82.active'); if(btn){btn.click();}", null)
            delay(10000)

            view.evaluateJavascript("(function(){ return document.querySelector('input[placeholder=\"Search symbol\"]') !== null; })()") { result ->
                loggedIn = (result == "true")
            }
            delay(500)
        }
    }

    // Reached both when the retry fails and when a check's reply arrives too late.
    if (!loggedIn) {
        addLogMessage(0, ">>Login failed. Invalid credentials or server unreachable.")
        // Reads the log view's current text and passes it to addLogMessage with 1, so the
        // accumulated log is handed on before the activity moves on.
        val logText = findViewById<TextView>(R.id.log_message).text
        addLogMessage(1, logText.toString())

        navigateToFinish()
        return
    }

    addLogMessage(0, ">>Login successful.")

    // --- Search for symbol ---
    addLogMessage(0, ">>Searching for $asset...")

    // Set only inside evaluateJavascript callbacks in searchAndClickSymbol and read after its
    // delays. It stays true once set, which ends the retry loop.
    var symbolFound = false
    val maxRetries = 3
    // One delay per attempt, indexed by attempt, so its size must be at least maxRetries. Example:
    // attempt 1 waits 3000 ms after typing the symbol.
    val symbolDelays = longArrayOf(2000, 3000, 5000)

    // Local suspend function that closes over view, asset and symbolFound. Per attempt it types
    // the symbol, waits, types it again, then clicks the first list entry that matches. On the
    // last attempt only, it also tries a broader fallback.
    suspend fun searchAndClickSymbol(attempt: Int) {
        // Later attempts wait longer before looking at results: 2 s, then 3 s, then 5 s.
        val timeout = symbolDelays[attempt]

        // The return value of this script is ignored (null callback). Focusing the box follows the
        // input event so the field stays active for the second dispatch.
        view.evaluateJavascript("""
            (function(){
                var x = document.querySelector('input[placeholder="Search symbol"]');
                if (x != null) {
                    x.value = '${jsEscape(asset)}';
                    x.dispatchEvent(new Event('input', {bubbles:true}));
                    x.focus();
                    return true;
                }
                return false;
            })()
        """.trimIndent(), null)

        delay(timeout)

        // Re-sets the value and fires input again without refocusing, for a list that did not
        // react to the first event.
        view.evaluateJavascript("""
            (function(){
                var x = document.querySelector('input[placeholder="Search symbol"]');
                if (x != null) {
                    x.value = '${jsEscape(asset)}';
                    x.dispatchEvent(new Event('input', {bubbles:true}));
                }
            })()
        """.trimIndent(), null)

        delay(1000)

        // Matches only elements whose class contains both symbol and svelte. Their trimmed text
        // must equal the asset, or the asset followed by .mic or .raw. Example: asset EURUSD
        // matches EURUSD.raw but not EURUSDm.
        view.evaluateJavascript("""
            (function(){
                var symbols = document.querySelectorAll('[class*="symbol"][class*="svelte"]');
                for (var i = 0; i < symbols.length; i++) {
                    var txt = symbols[i].innerText.trim();
                    if (txt === '${jsEscape(asset)}' || txt === '${jsEscape(asset)}.mic' || txt === '${jsEscape(asset)}.raw') {
                        symbols[i].click();
                        return 'found';
                    }
                }
                return 'notfound';
            })()
        """.trimIndent()) { result ->
            val cleaned = result?.replace("\"", "")
            // String results come back JSON-quoted, which is why the quotes are stripped before
            // comparing.
            if (cleaned == "found") {
                symbolFound = true
            }
        }

        // Lets the click callback land before symbolFound is tested, here and in the loop.
        delay(500)

        // attempt == maxRetries - 1 is 2, the last index, so the fallback runs at most once and
        // only after the two earlier attempts failed.
        if (!symbolFound && attempt == maxRetries - 1) {
            // On the last attempt, fall back to clicking any leaf element with the exact symbol text
            delay(3000)
            // Clicks the first span, div, td or a with no child elements whose trimmed text equals
            // the asset exactly. Suffixed variants are not accepted here.
            view.evaluateJavascript("""
                (function(){
                    var els = document.querySelectorAll('span, div, td, a');
                    for (var i = 0; i < els.length; i++) {
                        if (els[i].innerText.trim() === '${jsEscape(asset)}' && els[i].children.length === 0) {
                            els[i].click();
                            return 'found';
                        }
                    }
                    return 'notfound';
                })()
            """.trimIndent()) { result ->
                val cleaned = result?.replace("\"", "")
                if (cleaned == "found") {
                    symbolFound = true
                }
            }
            delay(500)
        }
    }

    // Attempt searching with retries
    for (attempt in 0 until maxRetries) {
        // Worst case over three attempts: (2000+1000+500) + (3000+1000+500) +
        // (5000+1000+500+3000+500) = 18 s.
        searchAndClickSymbol(attempt)
        if (symbolFound) break
    }

    // Checked after the loop, so a match found in the last attempt's fallback still counts.
    if (!symbolFound) {
        addLogMessage(0, ">>Symbol $asset not found after $maxRetries attempts.")
        val logText = findViewById<TextView>(R.id.log_message).text
        addLogMessage(1, logText.toString())

        navigateToFinish()
        return
    }

    addLogMessage(0, ">>Selected $asset")

    // --- Wait for order dialog ---
    addLogMessage(0, ">>Opening new order dialog...")
    // Gives the symbol click time to open its view before the order button is searched for.
    delay(2000)

    // Click "Create new order"
    view.evaluateJavascript("""
        (function(){
            var btns = document.querySelectorAll('button');
            for (var i = 0; i < btns.length; i++) {
                var txt = btns[i].textContent.trim().toLowerCase();
                if (txt === 'create new order' || txt === 'new order' || txt === 'trade') {
                    btns[i].click();
                    return 'clicked:' + btns[i].textContent.trim();
                }
            }
            return 'not_found';
        })()
    """.trimIndent()) { result ->
        addLogMessage(0, ">>Order dialog: " + result?.replace("\"", ""))
    }
    // The dialog result is only logged, so this fixed wait is all that separates the click from
    // filling the volume, even when no button was found.
    delay(3000)

    // --- Set volume ---
    addLogMessage(0, ">>Setting volume: $volume")
    // Calls the value setter from HTMLInputElement.prototype rather than assigning input.value, so
    // a value property defined on the element itself is bypassed. Then it fires input, change and
    // blur. The label search climbs up to five ancestors (depth 0 to 4) looking for an input that
    // is not a Search field. If no label matches, it falls back to inputs whose placeholder, name
    // or id contain volume or lot.
    val volumeJs = """
        (function(){
            var nativeSetter = Object.getOwnPropertyDescriptor(window.HTMLInputElement.prototype, 'value').set;
            function setVal(input, val) {
                nativeSetter.call(input, val);
                input.dispatchEvent(new Event('input', {bubbles:true}));
                input.dispatchEvent(new Event('change', {bubbles:true}));
                input.dispatchEvent(new Event('blur', {bubbles:true}));
            }
            var labels = document.querySelectorAll('label, span, div');
            for (var i = 0; i < labels.length; i++) {
                var t = labels[i].innerText.trim().toLowerCase();
                if (t === 'volume' || t === 'lot' || t === 'lots') {
                    var parent = labels[i].parentElement;
                    for (var p = 0; p < 5; p++) {
                        if (parent == null) break;
                        var input = parent.querySelector('input:not([placeholder*="Search"])');
                        if (input) {
                            setVal(input, '${jsEscape(volume)}');
                            return 'set_by_label:depth=' + p;
                        }
                        parent = parent.parentElement;
                    }
                }
            }
            var inputs = document.querySelectorAll('input');
            for (var j = 0; j < inputs.length; j++) {
                var ph = (inputs[j].placeholder || '').toLowerCase();
                var nm = (inputs[j].name || '').toLowerCase();
                var cid = (inputs[j].id || '').toLowerCase();
                if (ph.indexOf('volume') >= 0 || ph.indexOf('lot') >= 0 ||
                    nm.indexOf('volume') >= 0 || nm.indexOf('lot') >= 0 ||
                    cid.indexOf('volume') >= 0 || cid.indexOf('lot') >= 0) {
                    setVal(inputs[j], '${jsEscape(volume)}');
                    return 'set_by_attr';
                }
            }
            return 'volume_not_found';
        })()
    """.trimIndent()

    // The outcome, including volume_not_found, is only logged; a missing field does not stop the
    // order.
    view.evaluateJavascript(volumeJs) { result ->
        addLogMessage(0, ">>Volume result: " + result?.replace("\"", ""))
    }
    delay(1000)

    // --- Set SL & TP ---
    val doSl = !shouldSkipSlTp(sl)
    val doTp = !shouldSkipSlTp(tp)

    // Only a leaf element counts as the SL or TP label: an outer container's text holds the label
    // too, and its first input may be the volume.
    if (doSl) {
        addLogMessage(0, ">>Setting SL: $sl")
        // Same lookup as the volume script, but a label matches on stop loss, sl, s/l or s.l. The
        // attribute fallback looks for stop or sl anywhere in the placeholder, name or id.
        val slJs = """
            (function(){
                var nativeSetter = Object.getOwnPropertyDescriptor(window.HTMLInputElement.prototype, 'value').set;
                function setVal(input, val) {
                    nativeSetter.call(input, val);
                    input.dispatchEvent(new Event('input', {bubbles:true}));
                    input.dispatchEvent(new Event('change', {bubbles:true}));
                    input.dispatchEvent(new Event('blur', {bubbles:true}));
                }
                var labels = document.querySelectorAll('label, span, div');
                for (var i = 0; i < labels.length; i++) {
                    var t = labels[i].innerText.trim().toLowerCase();
                    if (labels[i].children.length === 0 && (t.indexOf('stop loss') >= 0 || t === 'sl' || t === 's/l' || t.indexOf('s.l') >= 0)) {
                        var parent = labels[i].parentElement;
                        for (var p = 0; p < 5; p++) {
                            if (parent == null) break;
                            var input = parent.querySelector('input:not([placeholder*="Search"])');
                            if (input) {
                                setVal(input, '${jsEscape(sl)}');
                                return 'set_by_label';
                            }
                            parent = parent.parentElement;
                        }
                    }
                }
                var inputs = document.querySelectorAll('input');
                for (var j = 0; j < inputs.length; j++) {
                    var ph = (inputs[j].placeholder || '').toLowerCase();
                    var nm = (inputs[j].name || '').toLowerCase();
                    var cid = (inputs[j].id || '').toLowerCase();
                    if (ph.indexOf('stop') >= 0 || ph.indexOf('sl') >= 0 ||
                        nm.indexOf('stop') >= 0 || nm.indexOf('sl') >= 0 ||
                        cid.indexOf('stop') >= 0 || cid.indexOf('sl') >= 0) {
                        setVal(inputs[j], '${jsEscape(sl)}');
                        return 'set_by_attr';
                    }
                }
                return 'sl_not_found';
            })()
        """.trimIndent()

        view.evaluateJavascript(slJs) { result ->
            addLogMessage(0, ">>SL result: " + result?.replace("\"", ""))
        }
        delay(1000)
    }

    if (doTp) {
        addLogMessage(0, ">>Setting TP: $tp")
        // Same lookup as the SL script, with take profit, tp, t/p or t.p for the label and profit
        // or tp for the attribute fallback.
        val tpJs = """
            (function(){
                var nativeSetter = Object.getOwnPropertyDescriptor(window.HTMLInputElement.prototype, 'value').set;
                function setVal(input, val) {
                    nativeSetter.call(input, val);
                    input.dispatchEvent(new Event('input', {bubbles:true}));
                    input.dispatchEvent(new Event('change', {bubbles:true}));
                    input.dispatchEvent(new Event('blur', {bubbles:true}));
                }
                var labels = document.querySelectorAll('label, span, div');
                for (var i = 0; i < labels.length; i++) {
                    var t = labels[i].innerText.trim().toLowerCase();
                    if (labels[i].children.length === 0 && (t.indexOf('take profit') >= 0 || t === 'tp' || t === 't/p' || t.indexOf('t.p') >= 0)) {
                        var parent = labels[i].parentElement;
                        for (var p = 0; p < 5; p++) {
                            if (parent == null) break;
                            var input = parent.querySelector('input:not([placeholder*="Search"])');
                            if (input) {
                                setVal(input, '${jsEscape(tp)}');
                                return 'set_by_label';
                            }
                            parent = parent.parentElement;
                        }
                    }
                }
                var inputs = document.querySelectorAll('input');
                for (var j = 0; j < inputs.length; j++) {
                    var ph = (inputs[j].placeholder || '').toLowerCase();
                    var nm = (inputs[j].name || '').toLowerCase();
                    var cid = (inputs[j].id || '').toLowerCase();
                    if (ph.indexOf('profit') >= 0 || ph.indexOf('tp') >= 0 ||
                        nm.indexOf('profit') >= 0 || nm.indexOf('tp') >= 0 ||
                        cid.indexOf('profit') >= 0 || cid.indexOf('tp') >= 0) {
                        setVal(inputs[j], '${jsEscape(tp)}');
                        return 'set_by_attr';
                    }
                }
                return 'tp_not_found';
            })()
        """.trimIndent()

        view.evaluateJavascript(tpJs) { result ->
            addLogMessage(0, ">>TP result: " + result?.replace("\"", ""))
        }
        delay(1000)
    }

    if (!doSl && !doTp) {
        addLogMessage(0, ">>No SL/TP — executing at market price only")
    }

    delay(1000)

    // --- Click action button (Buy/Sell) ---
    val actionLower = action.lowercase().trim()
    addLogMessage(0, ">>Executing $action $asset at market (Vol: $volume)...")

    // Written only by the click callback, which also logs the value.
    var clickResult = ""

    // The passes run in order, and the first match is clicked and returned with its pass tag.
    // Anything but buy makes opp buy. Example with Sell: act is sell and opp is buy. Pass 1 wants
    // text exactly sell or sell by market. Pass 2 wants text containing sell but none of stop,
    // create, search, limit or buy. Pass 3 wants a svelte class containing red, danger, error or
    // sell, with text under 30 characters and not containing buy. Pass 4 checks leaf divs with the
    // pass 1 texts. Pass 5 wants any svelte element with a colour class whose text contains sell
    // or market but not buy.
    val clickJs = """
        (function(){
            var act = '${jsEscape(actionLower)}';
            var opp = (act === 'buy') ? 'sell' : 'buy';
            var candidates = document.querySelectorAll('button, div[role="button"], [class*="button"]');
            function doClick(el) {
                el.click();
            }
            // Pass 1: Exact text
            for (var i = 0; i < candidates.length; i++) {
                var txt = candidates[i].innerText.trim().toLowerCase();
                if (txt === act || txt === act + ' by market') {
                    doClick(candidates[i]);
                    return 'pass1:' + candidates[i].innerText.trim();
                }
            }
            // Pass 2: Partial text
            for (var i = 0; i < candidates.length; i++) {
                var txt = candidates[i].innerText.trim().toLowerCase();
                if (txt.indexOf(act) >= 0 && txt.indexOf('stop') < 0 && txt.indexOf('create') < 0 &&
                    txt.indexOf('search') < 0 && txt.indexOf('limit') < 0 && txt.indexOf(opp) < 0) {
                    doClick(candidates[i]);
                    return 'pass2:' + candidates[i].innerText.trim();
                }
            }
            // Pass 3: Color class
            var colors = (act === 'buy') ? ['blue','green','success','primary'] : ['red','danger','error','sell'];
            for (var i = 0; i < candidates.length; i++) {
                var cls = candidates[i].className.toLowerCase();
                for (var c = 0; c < colors.length; c++) {
                    if (cls.indexOf(colors[c]) >= 0 && cls.indexOf('svelte') >= 0) {
                        var txt = candidates[i].innerText.trim().toLowerCase();
                        if (txt.indexOf(opp) < 0 && txt.length < 30) {
                            doClick(candidates[i]);
                            return 'pass3:' + candidates[i].innerText.trim();
                        }
                    }
                }
            }
            // Pass 4: Leaf div text
            var divs = document.querySelectorAll('div');
            for (var i = 0; i < divs.length; i++) {
                if (divs[i].children.length === 0) {
                    var txt = divs[i].innerText.trim().toLowerCase();
                    if (txt === act || txt === act + ' by market') {
                        doClick(divs[i]);
                        return 'pass4:' + divs[i].innerText.trim();
                    }
                }
            }
            // Pass 5: Svelte colored elements
            var allEls = document.querySelectorAll('[class*="svelte"]');
            for (var i = 0; i < allEls.length; i++) {
                var cls = allEls[i].className.toLowerCase();
                var mc = false;
                for (var c = 0; c < colors.length; c++) { if (cls.indexOf(colors[c]) >= 0) mc = true; }
                if (mc) {
                    var txt = allEls[i].innerText.trim().toLowerCase();
                    if ((txt.indexOf(act) >= 0 || txt.indexOf('market') >= 0) && txt.indexOf(opp) < 0) {
                        doClick(allEls[i]);
                        return 'pass5:' + allEls[i].innerText.trim();
                    }
                }
            }
            return 'button_not_found';
        })()
    """.trimIndent()

    view.evaluateJavascript(clickJs) { result ->
        clickResult = result?.replace("\"", "") ?: "button_not_found"
        addLogMessage(0, ">>$action result: $clickResult")
    }

    // Together with the next delay this gives 10 s between the click and the result scan.
    delay(5000)

    // --- Check trade result in the dialog or page body ---
    addLogMessage(0, ">>Checking trade result...")
    delay(5000)

    var statusText = "UNKNOWN"
    // Looks in the first element whose class contains dialog, modal, popup, order-result or
    // notification. If none exists or its text is empty, it uses the whole body text. The fail
    // words are checked before the ok words, so text holding both error and success yields FAIL.
    // The context is up to 40 characters on each side of the match. Example: error at index 100
    // gives the substring from 60 to 145.
    val statusJs = """
        (function(){
            try {
                var dialog = document.querySelector('[class*="dialog"], [class*="modal"], [class*="popup"], [class*="order-result"], [class*="notification"]');
                var txt = '';
                if (dialog && dialog.innerText.trim().length > 0) {
                    txt = dialog.innerText.toLowerCase();
                } else {
                    txt = document.body.innerText.toLowerCase();
                }
                var fail = ['not enough','insufficient','margin call','error','reject','invalid','failed','denied','no money','not enough money'];
                var ok = ['accepted','filled','done','executed','success','placed','order has been placed','order has been','successfully'];
                for (var i = 0; i < fail.length; i++) {
                    var idx = txt.indexOf(fail[i]);
                    if (idx >= 0) {
                        var start = Math.max(0, idx - 40);
                        var end = Math.min(txt.length, idx + fail[i].length + 40);
                        var context = txt.substring(start, end).replace(/\n/g, ' ').trim();
                        return 'FAIL:' + fail[i] + '|' + context;
                    }
                }
                for (var i = 0; i < ok.length; i++) {
                    var idx = txt.indexOf(ok[i]);
                    if (idx >= 0) {
                        var start = Math.max(0, idx - 40);
                        var end = Math.min(txt.length, idx + ok[i].length + 40);
                        var context = txt.substring(start, end).replace(/\n/g, ' ').trim();
                        return 'SUCCESS:' + ok[i] + '|' + context;
                    }
                }
                return 'UNKNOWN';
            } catch(e) { return 'ERROR:' + e.message; }
        })()
    """.trimIndent()

    view.evaluateJavascript(statusJs) { result ->
        statusText = result?.replace("\"", "") ?: "UNKNOWN"
        // Each status line goes to the log and is also appended to the log view's text for
        // addLogMessage with 1.
        addLogMessage(0, ">>Trade status: $statusText")
        val logText = findViewById<TextView>(R.id.log_message).text
        addLogMessage(1, logText.toString() + "\n>>Trade status: $statusText")
    }

    delay(1000)

    // If UNKNOWN, wait a bit more and retry
    if (statusText == "UNKNOWN") {
        addLogMessage(0, ">>Result unclear, waiting and retrying...")
        delay(5000)
        // A single retry with the same script. Its result is logged but does not change the flow
        // that follows.
        view.evaluateJavascript(statusJs) { result ->
            statusText = result?.replace("\"", "") ?: "UNKNOWN"
            addLogMessage(0, ">>Trade status (retry): $statusText")
            val logText = findViewById<TextView>(R.id.log_message).text
            addLogMessage(1, logText.toString() + "\n>>Trade status (retry): $statusText")
        }
        delay(1000)
    }

    addLogMessage(0, ">>Trade execution complete for $action $asset")

    // Gives the last callback time to log before navigateToFinish, which runs here whatever
    // statusText holds.
    delay(2000)
    navigateToFinish()
}
