/*
 * Gives the Robolectric tests one local HTTP server to run the app against, plus helpers that
 * drive its screens. Every request is recorded and then answered from the test's own responses,
 * then from a JSON file named after its route, else with 404. The top-level helpers poll: they
 * idle the main looper, check a condition, sleep 20 ms and repeat until a deadline. This lets work
 * the app hands to other threads finish. close shuts the server and clears the app's Koin and
 * WorkManager state, so the next test starts a fresh app.
 */
package com.torlevel.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import id.co.grosenia.android.R
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The backend for the app under Robolectric: a MockWebServer on 127.0.0.1 that answers each path
 * from what a test gives in [answer], else from the stand-in's JSON in stubs/backend/<path>.json,
 * else 404. The app's named base URLs are pointed at it through Koin.
 */
class Backend {
    /**
     * Started in init; its url("/") is the value every overridden base URL takes.
     */
    val server = MockWebServer()
    /**
     * Responses set by answer, keyed by route. A later answer for the same route replaces the
     * earlier one, and the same MockResponse is served for every request to that route.
     */
    private val answers = mutableMapOf<String, MockResponse>()
    /**
     * Every request in arrival order. It is a copy-on-write list because the server's dispatcher
     * thread appends while the test thread reads.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The request is recorded before it is answered, so even a request that gets a 404
                // is seen by await, last and sent.
                requests += request
                val path = request.route
                // For example, a request to /auth/app?x=1 has route auth/app and looks for
                // stubs/backend/auth/app.json, relative to the test run's working directory.
                val file = File("stubs/backend/$path.json")
                // A test's answer wins over the file; with neither, the app receives a 404 with an
                // empty body.
                return answers[path] ?: if (file.isFile) MockResponse().setBody(file.readText()) else MockResponse().setResponseCode(404)
            }
        }
        server.start()
        val url = server.url("/").toString()
        // override = true lets these four definitions replace ones of the same names that are
        // already loaded.
        loadKoinModules(module(override = true) {
            listOf("baseUrl", "devBaseUrl", "devLaravelBaseUrl", "gcpBaseUrl").forEach { single(named(it)) { url } }
        })
    }

    /**
     * Shorthand for a body with status 200 unless a code is given. For example, answer("auth/app",
     * "{}", 500) makes that route fail.
     */
    fun answer(path: String, body: String, code: Int = 200) = answer(path, MockResponse().setResponseCode(code).setBody(body))

    fun answer(path: String, response: MockResponse) {
        answers[path] = response
    }

    /** The request last sent to this path. */
    fun last(path: String) = requests.last { it.route == path }

    /** Waits until the app has sent a request to this path, running the main looper meanwhile. */
    fun await(path: String, timeoutMs: Long = 10000): RecordedRequest {
        // Polls every 20 ms after idling the main looper, so main-thread callbacks that lead to
        // the request can run. It returns the latest match, which may have been sent before the
        // call.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            requests.lastOrNull { it.route == path }?.let { return it }
            Thread.sleep(20)
        }
        // The message lists every path sent so far, showing what the app asked for instead.
        throw AssertionError("no request to $path; sent: ${requests.map { it.path }}")
    }

    /** Waits until the app has sent a request with this method to this path, and gives the body of the last one. */
    fun sent(method: String, path: String): String {
        // Assigned inside the condition, so it is set by the time waitFor returns.
        lateinit var request: RecordedRequest
        waitFor { requests.lastOrNull { it.method == method && it.route == path }?.also { request = it } != null }
        // Reads a clone of the body buffer, leaving the recorded body unread for later calls to
        // sent or last.
        return request.body.clone().readUtf8()
    }

    fun close() {
        // Runs for every test that made a Backend, so the app's Koin and WorkManager state never
        // carries over to the next test.
        server.shutdown()
        endApp()
    }
}

/**
 * Ends the app of one test: Koin stops and WorkManager's process-wide instance is dropped, since
 * Robolectric keeps statics from one test's Application to the next.
 */
fun endApp() {
    // Stopping Koin lets the next test's Application start it again; starting it while it is still
    // running fails.
    stopKoin()
    // Reflection clears the private static default instance, so the next WorkManager.getInstance
    // builds one for the new Application. setDelegate(null) clears any delegate left behind.
    WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    WorkManagerImpl.setDelegate(null)
}

/** Runs the unique work of this name now, as WorkManager does once its constraints hold. */
fun runWork(name: String) {
    val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
    // Takes the last ENQUEUED entry for the name, and throws when none is enqueued. startWork then
    // runs it without waiting for its constraints.
    val work = workManager.getWorkInfosForUniqueWork(name).get().last { it.state == WorkInfo.State.ENQUEUED }
    (workManager as WorkManagerImpl).startWork(work.id.toString())
}

/** Runs the main looper until the condition holds, for work that the app hands to other threads. */
fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    // The condition is checked before any idling. A condition that already holds returns after one
    // idle; past the deadline, the call throws instead of returning.
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
    // One more idle after the condition holds lets main-thread work queued on the way run before
    // the caller goes on.
    ShadowLooper.idleMainLooper()
}

/** The text of a view in the dialog shown last, if any. */
fun dialogText(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString()

/** Presses the positive button of the latest showing dialog that has one, once one shows. */
fun confirmDialog() = shownDialogView(R.id.positiveButtonId).performClick()

/** The list with this id once its item count passes the check, waiting for the app to fill it. */
fun loadedList(activity: Activity, id: Int, count: (Int) -> Boolean = { it > 0 }): RecyclerView {
    lateinit var list: RecyclerView
    // The list must exist and have an adapter, and its count must pass the check. With the default
    // check, a list of 0 items keeps waiting until the timeout.
    waitFor { activity.findViewById<RecyclerView>(id)?.also { list = it }?.adapter?.itemCount?.let(count) == true }
    return list
}

/** This view and all views under it, depth first. */
fun views(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

/** What this activity asked to start for a result with this type, passing over what it started before. */
fun startedForResult(from: Activity, type: Class<out Activity>): ShadowActivity.IntentForResult =
    generateSequence { shadowOf(from).nextStartedActivityForResult }.first { it.intent.component?.className == type.name }

/** Builds and shows the activity asked for, its intent passed through a parcel as Android passes it (lists come back as array lists). */
fun <T : Activity> open(asked: ShadowActivity.IntentForResult, type: Class<T>): T {
    // The intent is written to a Parcel, the parcel is rewound with setDataPosition(0) and the
    // intent is read back. The parcel is recycled only after the activity has been built from the
    // copy.
    val parcel = Parcel.obtain()
    asked.intent.writeToParcel(parcel, 0)
    parcel.setDataPosition(0)
    return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get().also { parcel.recycle() }
}

/** Builds and shows the activity of this type that this activity asked to start for a result. */
fun <T : Activity> openForResult(from: Activity, type: Class<T>): T = open(startedForResult(from, type), type)

/** The text that the screen shows in the view with this id. */
fun text(screen: Activity, id: Int) = screen.requireViewById<TextView>(id).text.toString()

/** The edit text of the screen's form field with this id. */
fun field(screen: Activity, id: Int) = screen.requireViewById<TextInputLayout>(id).editText!!

/** The row at this position of a list, laid out so that it can be clicked. */
fun row(list: RecyclerView, position: Int): View {
    // measure(0, 0) passes unspecified specs, and the fixed 480 by 1600 layout binds the rows that
    // fit. The !! throws when the position is not laid out within that height.
    list.measure(0, 0)
    list.layout(0, 0, 480, 1600)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Lays the activity's window out on a screen 480 pixels wide and this high, as a phone shows it. */
fun layOut(activity: Activity, height: Int = 800) = activity.window.decorView.apply {
    // EXACTLY specs force the window to 480 by height pixels, whatever the content asks for.
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, height)
}

/** Whether the view shows within its window as laid out, not hidden and not past the window's edges. */
fun onScreen(view: View): Boolean {
    // at[1] is the view's top in window coordinates. For example, a 100-pixel view at 750 in an
    // 800-pixel window ends at 850 and does not count as on screen.
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    return view.isShown && view.height > 0 && at[1] >= 0 && at[1] + view.height <= view.rootView.height
}

/** Draws the activity's window to target/screens/<name>.png. */
fun shot(activity: Activity, name: String) {
    val root = layOut(activity)
    // The bitmap is fixed at 480 by 800, matching layOut's default height, so nothing below 800
    // pixels is drawn.
    val bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bmp))
    // mkdirs is called each time in case the directory does not exist yet; a picture of the same
    // name is overwritten.
    File("target/screens").mkdirs()
    FileOutputStream("target/screens/$name.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** A request's path as the stand-in files it: no query, no outer slashes. */
val RecordedRequest.route get() = path.substringBefore('?').trim('/')

/** Runs the main looper for this long, for work the app hands to other threads. */
fun settle(ms: Long) {
    // Unlike waitFor, it has no condition and always runs for the full time given.
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** The intent of the activity that the app asks Android to start next, once it has asked. */
fun nextStarted(): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    // Peeks first so the wait does not take the intent, then takes it off the queue, so each call
    // returns a different intent.
    waitFor { app.peekNextStartedActivity() != null }
    return app.nextStartedActivity
}

/** The intent of the next activity of this type that the app asks Android to start, passing over others (those started for a result too). */
fun nextStarted(type: Class<out Activity>): Intent = generateSequence { nextStarted() }.first { it.component?.className == type.name }

/** Builds and shows the activity that the app asks Android to start next. */
fun startNext(): Activity {
    // Consumes the next intent and builds the class it names, so that intent must name an explicit
    // component or the !! throws.
    val intent = nextStarted()
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The view with this id in the dialogs still showing (the latest that has it), once one shows it. */
fun shownDialogView(id: Int): View {
    lateinit var view: View
    waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }?.also { view = it.findViewById(id) } != null }
    return view
}

/** The fragment of this type that the screen shows, once its view is there. */
inline fun <reified T : Fragment> shownFragment(screen: Activity): T {
    lateinit var fragment: T
    // Waiting for a view passes over fragments that have been added but have not created their
    // view yet.
    waitFor { (screen as FragmentActivity).supportFragmentManager.fragments.firstOrNull { it is T && it.view != null }?.also { fragment = it as T } != null }
    return fragment
}

/** Takes a picture through the image picker sheet that the screen shows last (camera, then crop) and hands the screen its results. */
fun pickImage(screen: Activity) {
    // The camera button starts the picker. The picker's request, then the crop's request, is built
    // and its result handed back to the screen, in that order.
    shownDialogView(R.id.btnCamera).performClick()
    for (type in listOf(com.esafirm.imagepicker.features.ImagePickerActivity::class.java, com.yalantis.ucrop.UCropActivity::class.java)) {
        lateinit var asked: ShadowActivity.IntentForResult
        waitFor { generateSequence { shadowOf(screen).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == type.name }?.also { asked = it } != null }
        // Only create runs, so the result code and intent are whatever that activity set during
        // onCreate.
        val done = Robolectric.buildActivity(type, asked.intent).create().get()
        // Delivers the result as if the activity had finished, so the screen's onActivityResult
        // receives it.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }
}
