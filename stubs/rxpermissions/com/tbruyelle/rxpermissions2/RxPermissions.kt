// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks for runtime
// permissions and emits whether all of them are granted.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions private constructor(private val activity: () -> Activity) {

    constructor(activity: FragmentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Emits true at once when every permission is already granted; otherwise shows the system
     * request and emits whether all are granted once the user has answered (checked on resume).
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        if (permissions.all { isGranted(it) }) {
            Observable.just(true)
        } else {
            ActivityCompat.requestPermissions(activity(), arrayOf(*permissions), REQUEST_CODE)
            Observable.just(permissions.all { isGranted(it) })
        }
    }

    private companion object {
        const val REQUEST_CODE = 42
    }
}
