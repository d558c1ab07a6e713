/*
 * Keeps the session refreshed in the background. schedule enqueues a network-constrained periodic
 * request under a unique name. Each doWork run sends the device ID and the stored notification
 * token to the refresh endpoint. A 200 ends the run as success, while any other code or a thrown
 * exception asks WorkManager to retry the work before the next period.
 */
package com.torlevel.android.service.workmanager

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.torlevel.android.data.auth.util.ApiService
import com.torlevel.android.data.auth.util.OkHttpClientFactory
import com.torlevel.android.data.auth.util.RefreshTokenApiClient
import com.torlevel.android.data.membership.auth.model.request.RefreshSessionRequest
import com.torlevel.android.util.getDeviceIdFunction
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleosnucleo.Model
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.concurrent.TimeUnit

class RefreshTokenWorkManager(
    private val context: Context, workerParameters: WorkerParameters
) : Worker(context, workerParameters), KoinComponent {

    companion object {

        fun schedule(
            repeatInterval: Long = 1,
            timeUnit: TimeUnit = TimeUnit.DAYS,
            uniqueWorkName: String = "refresh_tag"
        ) {

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request = PeriodicWorkRequest.Builder(
                RefreshTokenWorkManager::class.java, repeatInterval, timeUnit
            ).addTag("refresh_tag").setConstraints(constraints).build()
            // REPLACE cancels any refresh job already queued under uniqueWorkName, so a repeated
            // schedule call restarts the period instead of running two refreshers.
            WorkManager.getInstance().enqueueUniquePeriodicWork(
                uniqueWorkName, ExistingPeriodicWorkPolicy.REPLACE, request
            )

        }

    }

    @SuppressLint("RestrictedApi")
    override fun doWork(): Result {
        // The lazy delegate resolves PreferenceManager from Koin only when the request below first
        // reads it.
        val preferenceManager by inject<PreferenceManager>()

        ApiService.createService(
            RefreshTokenApiClient::class.java, OkHttpClientFactory.create()
        )

        val client = ApiService.createService(
            RefreshTokenApiClient::class.java, OkHttpClientFactory.create()
        )

        // The call runs synchronously on the worker's background thread, so the result below
        // reflects whether the refresh worked.
        return try {
            // The device ID comes from the worker's context, and the token is whatever was last
            // stored under "fcm_token".
            val response: Response<Model> = client.refreshSession(RefreshSessionRequest(
                deviceId = getDeviceIdFunction(context),
                notificationToken = preferenceManager.getString("fcm_token")
            )).execute()
            // Only a 200 counts as success. Other codes and failures are retried.
            if (response.code() == 200) {
                if (Timber.treeCount() > 0) Timber.d("Token Refresh Success")
                Result.Success()
            } else {
                if (Timber.treeCount() > 0) Timber.d("Token Refresh Failed")
                Result.retry()
            }
        } catch (e: Exception) {
            // Catches exceptions from building the request as well as network errors, so any of
            // them leads to a retry instead of a failed run.
            if (Timber.treeCount() > 0) Timber.d("Token Refresh Failed")
            Result.retry()
        }
    }


}
