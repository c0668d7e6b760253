/*
 * Room database for product search history and product add history, converted to and from JSON by
 * ProductRoomDbConverter. getDatabase gives one shared instance, opened with the SDK context. The
 * schema is at version 3, and the only registered migration is 2 to 3, which adds a phase column
 * to the add-history table and makes (id, phase) its primary key.
 */
package com.navercorp.android.selective.live.ui.addproduct.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.navercorp.android.selective.common.BuildFlavor
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity
import com.navercorp.android.selective.live.model.editor.room.ProductSearchHistoryEntity
import com.navercorp.android.selective.live.ui.addproduct.room.add.ProductAddHistoryDao
import com.navercorp.android.selective.live.ui.addproduct.room.search.ProductSearchHistoryDao

@Database(entities = [ProductSearchHistoryEntity::class, ProductAddHistoryEntity::class], version = 3)
@TypeConverters(ProductRoomDbConverter::class)
abstract class ProductRoomDb: RoomDatabase() {
    abstract fun getProductSearchHistoryDao(): ProductSearchHistoryDao

    abstract fun getProductAddHistoryDao(): ProductAddHistoryDao

    companion object {
        /**
         * Checked with isInitialized inside the lock, so only the first caller builds it.
         */
        private lateinit var INSTANCE: ProductRoomDb

        @JvmStatic
        fun getDatabase(): ProductRoomDb {
            // The first call builds the database and later calls reuse INSTANCE; the lock
            // serializes the building.
            synchronized(ProductRoomDb::class) {
                if (!::INSTANCE.isInitialized) {
                    INSTANCE = Room.databaseBuilder(
                        LiveSdkManager.context,
                        ProductRoomDb::class.java,
                        "tag_room_db"
                    )
                    .addMigrations(MIGRATION_2_3)
                    .build()
                }
            }
            // Read outside the lock; once set it is never reassigned.
            return INSTANCE
        }

        /**
         * Room runs this only when an existing file is at version 2.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Debug builds drop the add-history table and recreate it empty instead of carrying
                // its rows over.
                if (BuildHelper.isDebug()) {
                    database.execSQL("DROP TABLE tag_add_history_table")
                    database.execSQL("CREATE TABLE tag_add_history_table (id TEXT NOT NULL, history TEXT NOT NULL, phase TEXT NOT NULL, PRIMARY KEY(id, phase))")
                } else {
                    // The new column starts out nullable because SQLite cannot add a NOT NULL
                    // column without a default.
                    database.execSQL("ALTER TABLE tag_add_history_table ADD COLUMN phase TEXT")
                    // Existing rows are tagged with the phase of the build doing the upgrade; any
                    // flavor other than DEV, QA or STAGE becomes REAL.
                    when (BuildHelper.getFlavor()) {
                        BuildFlavor.DEV -> {
                            database.execSQL("UPDATE tag_add_history_table SET phase='DEV'")
                        }
                        BuildFlavor.QA -> {
                            database.execSQL("UPDATE tag_add_history_table SET phase='QA'")
                        }
                        BuildFlavor.STAGE -> {
                            database.execSQL("UPDATE tag_add_history_table SET phase='STAGE'")
                        }
                        else -> {
                            database.execSQL("UPDATE tag_add_history_table SET phase='REAL'")
                        }
                    }
                    // SQLite's ALTER TABLE cannot change a primary key or add NOT NULL to an
                    // existing column, so the table is rebuilt under a new name and the old rows
                    // are copied across.
                    database.execSQL("CREATE TABLE tag_add_history_table_new (id TEXT NOT NULL, history TEXT NOT NULL, phase TEXT NOT NULL, PRIMARY KEY(id, phase))")
                    // SELECT * works here because the added column comes last, giving id, history,
                    // phase in the same order as the new table.
                    database.execSQL("INSERT INTO tag_add_history_table_new (id, history, phase) SELECT * FROM tag_add_history_table")
                    database.execSQL("DROP TABLE tag_add_history_table")
                    database.execSQL("ALTER TABLE tag_add_history_table_new RENAME TO tag_add_history_table")
                }
            }
        }
    }
}
