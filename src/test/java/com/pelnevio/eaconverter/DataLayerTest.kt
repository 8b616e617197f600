/*
 * Checks the repository against Room and the network: log rows keyed by id, and HomeViewModel's
 * mapping of getApp answers into Resource values. LiveData emissions and the view model's results
 * arrive asynchronously, so each check polls with waitFor before asserting.
 */
package com.pelnevio.eaconverter

import com.pelnevio.eaconverter.network.db.LicenceDB
import com.pelnevio.eaconverter.network.module.App
import com.pelnevio.eaconverter.network.module.log
import com.pelnevio.eaconverter.repository.RTRepository
import com.pelnevio.eaconverter.ui.home.HomeViewModel
import com.pelnevio.eaconverter.utils.Resource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val repository = RTRepository(LicenceDB(RuntimeEnvironment.getApplication()))

    @Test
    fun logRowsAreReplacedByIdAndEmittedInIdOrder() {
        val emissions = mutableListOf<List<log>>()
        repository.getDBLogs().observeForever { emissions.add(it) }
        runBlocking {
            repository.upsetLog(log(1, "whole log"))
            repository.upsetLog(log(0, "first"))
        }
        // Both rows exist before the update, so the next check sees a replacement, not an insert.
        waitFor { emissions.lastOrNull()?.size == 2 }
        runBlocking { repository.upsetLog(log(0, "second")) }
        waitFor { emissions.last().first().message == "second" }
        // Row 0 comes first although it was written second, because the query orders by id, and it
        // holds only the latest message.
        assertEquals(listOf(log(0, "second"), log(1, "whole log")), emissions.last())
    }

    @Test
    fun getAppMapsTheStubServersAnswers() {
        val viewModel = HomeViewModel(repository)
        val server = startStubServer()
        try {
            assertEquals(App("demo@example.com", "Demo Robot", "Demo Owner"), getApp(viewModel, "demo@example.com").data)
            assertEquals("Service not found (404). Server may be updating.", getApp(viewModel, "nobody@example.com").message)
        } finally {
            server.stop(0)
        }
        // With the server stopped, the same request cannot connect.
        assertEquals("Connection refused. Server may be down.", getApp(viewModel, "demo@example.com").message)
    }

    private fun getApp(viewModel: HomeViewModel, email: String): Resource<App> {
        // Clearing first makes the wait see only this call's result, not the one before.
        viewModel.app.value = null
        viewModel.getApp(email, true)
        waitFor { viewModel.app.value.let { it != null && it !is Resource.Loading } }
        return viewModel.app.value!!
    }
}
