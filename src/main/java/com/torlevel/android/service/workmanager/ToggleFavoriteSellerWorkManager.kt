package com.torlevel.android.service.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.torlevel.android.data.auth.util.ApiService
import com.torlevel.android.data.auth.util.OkHttpClientFactory
import com.torlevel.android.data.catalog.favorite.model.FavoriteSellerItem
import com.torlevel.android.data.catalog.favorite.remote.FavoriteApiClient
import com.torlevel.android.util.events.RefreshFavoriteFragment
import com.torlevel.android.util.events.RxEventBus
import org.jetbrains.anko.runOnUiThread
import retrofit2.Response
import timber.log.Timber

class ToggleFavoriteSellerWorkManager(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {
        fun enqueueToggle(shopId: String) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val data = Data.Builder().putString("shop_id", shopId).build()
            val request = OneTimeWorkRequest.Builder(
                ToggleFavoriteSellerWorkManager::class.java
            )
                .setConstraints(constraints)
                .setInputData(data)
                .addTag("toggle_favorite_seller_tag")
                .build()
            // APPEND under one fixed unique name queues each toggle behind the earlier ones, so
            // none is dropped and toggles of one shop run in the order they were made.
            WorkManager.getInstance().beginUniqueWork(
                "toggle_favorite_seller_tag",
                ExistingWorkPolicy.APPEND,
                request
            ).enqueue()
        }
    }

    override fun doWork(): Result {
        // The input is always set by enqueueToggle, so the non-null assertion relies on this
        // worker being enqueued only through that method.
        val shopId = inputData.getString("shop_id")!!

        ApiService.createService(FavoriteApiClient::class.java, OkHttpClientFactory.create())


        val client = ApiService.createService(
            FavoriteApiClient::class.java,
            OkHttpClientFactory.create()
        )

        // The toggle runs synchronously on the worker's thread, so the result reflects the
        // server's answer: a failed toggle or another code than 200 is retried.
        return try {
            val response: Response<FavoriteSellerItem> = client.doToggleFavoriteSeller(shopId).execute()
            if (response.code() == 200) {
                // This assumes a 200 always carries a body. A null body would throw here.
                if (Timber.treeCount() > 0) Timber.d("Favorite Success: ${response.body()!!.isFavorited}")
                // The event is posted on the main thread so subscribers can update the UI
                // directly.
                applicationContext.runOnUiThread { RxEventBus.post(RefreshFavoriteFragment()) }
                Result.success()
            } else {
                Result.retry()
            }
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) Timber.d("Favorite failed")
            Result.retry()
        }
    }
}
