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
import retrofit2.Call
import retrofit2.Callback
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
            // KEEP under one fixed unique name means a toggle for any shop is dropped while an
            // earlier toggle is still pending or running.
            WorkManager.getInstance().beginUniqueWork(
                "toggle_favorite_seller_tag",
                ExistingWorkPolicy.KEEP,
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

        // The toggle runs asynchronously, so doWork reports success before the server answers. A
        // failed toggle is logged and never retried.
        client.doToggleFavoriteSeller(shopId).enqueue(object : Callback<FavoriteSellerItem> {
            override fun onFailure(call: Call<FavoriteSellerItem>, t: Throwable) {
                if (Timber.treeCount() > 0) Timber.d("Favorite failed")
            }

            override fun onResponse(
                call: Call<FavoriteSellerItem>, response: Response<FavoriteSellerItem>
            ) {
                if (response.code() == 200) {
                    // This assumes a 200 always carries a body. A null body would throw inside the
                    // callback.
                    if (Timber.treeCount() > 0) Timber.d("Favorite Success: ${response.body()!!.isFavorited}")
                    // The event is posted on the main thread so subscribers can update the UI
                    // directly.
                    applicationContext.runOnUiThread { RxEventBus.post(RefreshFavoriteFragment()) }
                }
            }
        })

        return Result.success()
    }
}
