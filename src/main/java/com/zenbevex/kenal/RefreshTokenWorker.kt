/*
 * Runs one token refresh as a WorkManager job, getting the AuthManager through Koin injection.
 */
package com.zenbevex.kenal

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.IOException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RefreshTokenWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters), KoinComponent {

    override fun doWork(): Result {
        val authManager by inject<AuthManager>()
        return try {
            authManager.refreshToken()
            Result.success()
        } catch (e: IOException) {
            e.printStackTrace()
            // An IOException makes WorkManager reschedule the job under its backoff policy; other
            // exceptions are not caught here.
            Result.retry()
        }
    }
}
