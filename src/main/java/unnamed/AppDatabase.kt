/*
 * Room database with one entity table at schema version 1, whose DAO wifiDao provides.
 */
package unnamed

import androidx.room.Database
import androidx.room.RoomDatabase
import com.jallenia.base.data.model.WifiEntity

@Database(entities = [WifiEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun wifiDao(): WifiDao
}
