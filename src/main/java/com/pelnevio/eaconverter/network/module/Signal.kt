package com.pelnevio.eaconverter.network.module

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A trade signal. TradeActivity reads it from the intent bundle "signal"; ControlService marks it
 * used once it has been handed on.
 */
@Entity(tableName = "signals")
data class Signal(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val platform: String,
    val asset: String,
    val tp: String,
    val sl: String,
    val lotSize: Double,
    val action: String,
    val used: Boolean = false
) : Serializable
