// Stand-in for Anko (org.jetbrains.anko, not served): the intent, toast, share, browse, view
// lookup and background helpers that this project calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals
import java.util.concurrent.Executors
import java.util.concurrent.Future

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

fun bundleOf(vararg params: Pair<String, Any?>): Bundle =
    AnkoInternals.createIntent<Any>(null, null, params).extras ?: Bundle()

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: Int): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Fragment.toast(message: CharSequence): Toast? = context?.toast(message)

/** Opens the system share sheet with the text; false when no app can take it. */
fun Context.share(text: String, subject: String = ""): Boolean = startChooser(
    Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, text), null
)

fun Fragment.share(text: String, subject: String = ""): Boolean = requireActivity().share(text, subject)

/** Opens the URL in a browser; false when no app can take it. */
fun Context.browse(url: String, newTask: Boolean = false): Boolean =
    startChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
        if (newTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }, url)

private fun Context.startChooser(intent: Intent, title: String?): Boolean = try {
    startActivity(if (title == null) Intent.createChooser(intent, null) else intent)
    true
} catch (e: android.content.ActivityNotFoundException) {
    false
}

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id)
inline fun <reified T : View> View.find(id: Int): T = findViewById(id)

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val executor by lazy { Executors.newCachedThreadPool() }

fun Context.runOnUiThread(action: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post { action() }
}

fun Fragment.runOnUiThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post { action() }
}

/** The receiver of a background task, for handing work back to the main thread. */
class AnkoAsyncContext<T>(val weakRef: java.lang.ref.WeakReference<T>)

fun <T> AnkoAsyncContext<T>.uiThread(action: (T) -> Unit) {
    /**
     * This always posts, even from the main thread, and returns nothing. Anko's uiThread runs the
     * action at once when already on the main thread and returns false when the receiver is gone.
     */
    weakRef.get()?.let { receiver -> mainHandler.post { action(receiver) } }
}

/**
 * Anko's doAsync also takes an exceptionHandler for errors thrown by the task. Here there is none,
 * so such errors stay inside the returned Future.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(java.lang.ref.WeakReference(this))
    return executor.submit<Unit> { context.task() }
}

fun <T, R> T.doAsyncResult(task: AnkoAsyncContext<T>.() -> R): Future<R> {
    val context = AnkoAsyncContext(java.lang.ref.WeakReference(this))
    return executor.submit<R> { context.task() }
}
