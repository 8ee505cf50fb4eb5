/*
 * A Room row in table wifi, one per MAC address, holding a name and a password.
 */
package com.jallenia.base.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "wifi")
data class WifiEntity(@PrimaryKey val macAddress: String, val name: String, val password: String)
