package com.pelnevio.eaconverter.network.db

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.Upsert
import com.pelnevio.eaconverter.network.module.Signal
import com.pelnevio.eaconverter.network.module.log

@Dao
interface SignalDao {
    @Query("SELECT * FROM signals ORDER BY id")
    fun getSignals(): LiveData<List<Signal>>

    @Upsert
    suspend fun upsert(signal: Signal)
}

@Dao
interface LogDao {
    @Query("SELECT * FROM logs ORDER BY id")
    fun getLogs(): LiveData<List<log>>

    @Upsert
    suspend fun upsert(log: log)
}

@Database(entities = [Signal::class, log::class], version = 1, exportSchema = false)
abstract class LicenceDatabase : RoomDatabase() {
    abstract fun signalDao(): SignalDao
    abstract fun logDao(): LogDao
}

/**
 * The app's database of signals and log rows. TradeActivity creates it in a field initializer,
 * before the activity has a base context, so the context is first touched when a DAO is asked
 * for. One Room instance serves each application, so every screen sees the others' writes.
 */
class LicenceDB(private val context: Context) {
    private val database by lazy { open(context.applicationContext) }

    fun signalDao() = database.signalDao()
    fun logDao() = database.logDao()

    companion object {
        private var opened: Pair<Context, LicenceDatabase>? = null

        @Synchronized
        private fun open(app: Context): LicenceDatabase {
            opened?.let { (owner, db) -> if (owner === app) return db }
            val db = Room.databaseBuilder(app, LicenceDatabase::class.java, "licence.db").build()
            opened = app to db
            return db
        }
    }
}
