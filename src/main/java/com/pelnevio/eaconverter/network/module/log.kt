package com.pelnevio.eaconverter.network.module

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One log row of a trade run: row 0 holds the running line, row 1 the whole log.
 */
@Entity(tableName = "logs")
data class log(@PrimaryKey val id: Int, val message: String)
