/*
 * Runs a periodic background check of master data. schedule enqueues a periodic request that needs
 * a network connection, under a unique name. Each doWork run fetches master data only when the
 * stored login flag is set. A 200 response stores two label strings and compares the stored
 * category version with the server's. If the stored one is not newer, it opens
 * SyncMasterDataActivity with the server version plus one. doWork returns success on every path
 * that does not throw, so a skipped or failed fetch is never retried.
 */
package com.torlevel.android.service.workmanager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.torlevel.android.data.auth.util.ApiService
import com.torlevel.android.data.auth.util.OkHttpClientFactory
import com.torlevel.android.data.masterdata.model.response.MasterDataItem
import com.torlevel.android.data.masterdata.remote.MasterDataApiClient
import com.torlevel.android.presentation.sync.SyncMasterDataActivity
import com.zenbevex.nucleo.data.PreferenceManager
import org.jetbrains.anko.runOnUiThread
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.util.concurrent.TimeUnit

class CheckMasterDataWorkManager(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters), KoinComponent {

    companion object {

        /**
         * With the defaults, the check runs about once a day, and only while a network connection
         * is available.
         */
        fun schedule(
            repeatInterval: Long = 1,
            timeUnit: TimeUnit = TimeUnit.DAYS,
            uniqueWorkName: String = "check_master_data_tag"
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request = PeriodicWorkRequest.Builder(
                CheckMasterDataWorkManager::class.java,
                repeatInterval,
                timeUnit
            )
                .addTag("check_master_data_tag")
                .setConstraints(constraints)
                .build()
            // REPLACE cancels any periodic work already queued under uniqueWorkName and puts this
            // request in its place, so calling schedule again resets the job instead of adding a
            // second one.
            WorkManager.getInstance().enqueueUniquePeriodicWork(
                uniqueWorkName,
                ExistingPeriodicWorkPolicy.REPLACE,
                request
            )
        }

    }

    /**
     * Overwrites both label keys on every successful fetch, so preferences always hold the
     * server's latest values.
     */
    private fun saveLabels(item: MasterDataItem, preferenceManager: PreferenceManager) {
        preferenceManager.putString(
            "label_popular_product",
            item.data.params.labelPopularProduct
        )
        preferenceManager.putString(
            "label_popular_shop",
            item.data.params.labelPopularShop
        )
    }

    @SuppressLint("RestrictedApi")
    override fun doWork(): Result {
        val preferenceManager by inject<PreferenceManager>()

        ApiService.createService(MasterDataApiClient::class.java, OkHttpClientFactory.create())


        // This only builds the call; nothing goes over the network until execute runs in the
        // logged-in branch.
        val client = ApiService.createService(
            MasterDataApiClient::class.java,
            OkHttpClientFactory.create()
        ).checkMasterData()

        // execute blocks on the worker's background thread. When the user is not logged in,
        // response is null and the rest of the method does nothing.
        val response = if (preferenceManager.getBoolean("is_logged_in")) {
            if (Timber.treeCount() > 0) Timber.d("Get MasterData Execute")
            client.execute()
        } else {
            if (Timber.treeCount() > 0) Timber.d("Get MasterData Not Execute")
            null
        }



        response?.also {
            // A non-2xx response is only logged, and the run still reports success.
            if (!it.isSuccessful) {
                if (Timber.treeCount() > 0) Timber.d("Get MasterData Failed: connection error")
            } else {
                // Only 200 is handled, so another 2xx code such as 204 leaves preferences and the
                // category version untouched.
                when (it.code()) {
                    200 -> {
                        val bd = it.body()
                        bd?.let { body ->

                            saveLabels(body, preferenceManager)

                            // Start a category sync unless the stored version is newer than the server's
                            if (preferenceManager.getInt("category_version", 0) <= body.data.categoryVersion) {
                                // Example: stored 5 and server 5, or stored 3 and server 5, both
                                // start a sync. Stored 6 and server 5 takes the up-to-date branch.
                                if (Timber.treeCount() > 0) Timber.d("Category : Get MasterData Success and Update Category: ${preferenceManager.getInt("category_version", 0)}")

                                // startActivity is posted to the main thread.
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from the application context, not from an activity.
                                applicationContext.runOnUiThread {
                                    // For a server categoryVersion of 5, the activity receives 6
                                    // under the same "category_version" key that is compared
                                    // above.
                                    val cv = body.data.categoryVersion.plus(1)
                                    val intent = Intent(
                                        this,
                                        SyncMasterDataActivity::class.java
                                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.putExtra("category_version", cv)
                                    applicationContext?.startActivity(intent)

                                }
                            } else {
                                if (Timber.treeCount() > 0) Timber.d("Category : Get MasterData Success is Up to Date: ${preferenceManager.getInt("category_version", 0)}")
                            }

                        }
                    }
                }
            }
        }


        // Reached after every outcome, so WorkManager only waits for the next period.
        return Result.Success()
    }

}
