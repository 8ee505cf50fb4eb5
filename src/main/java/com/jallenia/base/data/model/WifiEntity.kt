package com.jallenia.base.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A known password, saved after a connect or shared by others. */
@Entity(tableName = "wifi")
data class WifiEntity(@PrimaryKey val macAddress: String, val name: String, val password: String)
