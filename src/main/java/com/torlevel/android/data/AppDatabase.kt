/*
 * Opens the one Room database file and hands out one DAO per table. Each getAppDatabase call
 * builds a new AppDatabase over the same file, so callers keep the instance they get. The database
 * holds only the application context, never a screen's.
 */
package com.torlevel.android.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torlevel.android.data.catalog.searchhistory.local.SearchHistoryDao
import com.torlevel.android.data.catalog.searchhistory.local.SearchHistoryEntity
import com.torlevel.android.data.category.local.CategoryDao
import com.torlevel.android.data.category.local.CategoryEntity
import com.torlevel.android.data.membership.businessowner.bankaccount.local.BankDao
import com.torlevel.android.data.membership.businessowner.bankaccount.local.BankEntity
import com.torlevel.android.data.order.cart.local.CartDao
import com.torlevel.android.data.order.cart.local.CartEntity

/**
 * The app's local tables: search history, categories, banks and the cart. Queries may run on the
 * main thread, since the cart check of the product screen reads the cart there and waits.
 */
@Database(
    entities = [SearchHistoryEntity::class, CategoryEntity::class, BankEntity::class, CartEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * The version is 1 and no migrations are given. Changing an entity therefore needs a higher
 * version and a migration, or Room throws when it opens a file made with the old schema.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun categoryDao(): CategoryDao
    abstract fun bankDao(): BankDao
    abstract fun cartDao(): CartDao

    companion object {
        fun getAppDatabase(context: Context): AppDatabase =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "torlevel.db")
                .allowMainThreadQueries().build()
    }
}
