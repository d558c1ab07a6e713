// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks for runtime
// permissions and emits whether all of them are granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions private constructor(private val activity: () -> FragmentActivity) {

    constructor(activity: FragmentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Emits true at once when every permission is already granted; otherwise shows the system
     * request through a headless fragment and emits whether all are granted once answered.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        if (permissions.all { isGranted(it) }) {
            Observable.just(true)
        } else {
            val result = PublishSubject.create<Boolean>()
            val fragment = RequestFragment().also {
                it.permissions = arrayOf(*permissions)
                it.result = result
            }
            activity().supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
            result
        }
    }

    class RequestFragment : Fragment() {
        var permissions: Array<String> = arrayOf()
        var result: PublishSubject<Boolean>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            result?.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            result?.onComplete()
            // Unlike RxPermissions, which looks up one headless fragment by its tag and keeps it
            // attached for later requests, this stub adds a new fragment for each request and
            // removes it once the answer arrives.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    private companion object {
        const val REQUEST_CODE = 42
        const val TAG = "RxPermissions"
    }
}
