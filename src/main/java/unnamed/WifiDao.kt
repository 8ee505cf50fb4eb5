/*
 * Room DAO for the wifi table, with a suspend lookup of rows whose macAddress ends with the
 * argument and an insert that replaces a conflicting row and returns its row id.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.jallenia.base.data.model.WifiEntity

@Dao
interface WifiDao {
    @Query("SELECT * FROM wifi WHERE macAddress LIKE '%' || :macAddress")
    @Transaction
    suspend fun findByMacAddress(macAddress: String): List<WifiEntity>
    @Insert(entity = WifiEntity::class, onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    suspend fun insertWifi(wifi: WifiEntity): Long
}
