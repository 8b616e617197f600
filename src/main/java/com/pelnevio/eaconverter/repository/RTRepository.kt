/*
 * Gives the view models, the service and the screens one entry point to the Room DAOs of the given
 * LicenceDB and to the shared RTApi client. An upsert replaces any row with the same primary key.
 */
package com.pelnevio.eaconverter.repository

import com.pelnevio.eaconverter.network.api.RTApi
import com.pelnevio.eaconverter.network.db.LicenceDB
import com.pelnevio.eaconverter.network.module.AuthBody
import com.pelnevio.eaconverter.network.module.Signal
import com.pelnevio.eaconverter.network.module.log

class RTRepository(private val db: LicenceDB) {
    fun getDBSignals() = db.signalDao().getSignals()
    fun getDBLogs() = db.logDao().getLogs()
    suspend fun upsetLog(log: log) = db.logDao().upsert(log)
    suspend fun upsetSignal(signal: Signal) = db.signalDao().upsert(signal)

    suspend fun getApp(email: String?, use: Boolean?) = RTApi.api.getApp(email, use)
    suspend fun authenticate(body: AuthBody) = RTApi.api.authenticate(body)
}
