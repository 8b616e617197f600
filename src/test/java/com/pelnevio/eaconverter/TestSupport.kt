package com.pelnevio.eaconverter

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.pelnevio.eaconverter.ui.HomeActivity
import com.sun.net.httpserver.HttpServer
import java.nio.file.Paths
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiStubServer

/** Runs the main looper until [done] holds; Room and OkHttp answer from their own threads. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun startStubServer(): HttpServer = ApiStubServer.start(8080, Paths.get("stubs/apps.tsv"))

/**
 * Starts HomeActivity with a real ControlService behind its bindService, the system's part of
 * binding that Robolectric leaves to the test.
 */
fun startHome(intent: Intent? = null): Pair<ActivityController<HomeActivity>, ControlService> {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.setupService(ControlService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, ControlService::class.java), service.onBind(Intent()))
    val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
    shadowOf(Looper.getMainLooper()).idle()
    return home to service
}
