/*
 * Shows a Google map and returns the map's centre point to the caller. initUI adds the map
 * fragment and asks for the map. onMapReady then records the centre each time the camera stops
 * moving. The choose button geocodes the last recorded point and sends it back with RESULT_OK.
 */
package com.torlevel.android.presentation.maps

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.torlevel.android.base.TorlevelBaseActivity
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivityForResult

/**
 * Picks a pickup location on the map: the point under the map's centre when the user confirms
 * goes back to the caller under "SELLER_PICKUP_LOCATION", with the place's name and address that
 * the platform's geocoder gives for it.
 */
class MapPickerActivity : TorlevelBaseActivity(), OnMapReadyCallback {

    companion object {
        fun start(activity: Activity) {
            // The caller's onActivityResult receives this request code.
            activity.startActivityForResult<MapPickerActivity>(1123)
        }
    }

    /**
     * Until the camera first settles, the result carries a PickupLocation built with no arguments.
     */
    private var location = PickupLocation()

    override val layoutResource = R.layout.activity_map_picker

    override fun initLib() {}

    override fun initIntent() {}

    override fun initUI() {
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), getString(R.string.title_pick_location), true)
        val mapFragment = SupportMapFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.mapContainer, mapFragment).commit()
        mapFragment.getMapAsync(this)
    }

    override fun initAction() {
        findViewById<android.view.View>(R.id.btnChooseLocation).onClick {
            setResult(Activity.RESULT_OK, Intent().putExtra("SELLER_PICKUP_LOCATION", describe(location)))
            finish()
        }
    }

    override fun initProcess() {}

    /** Names the point after the geocoder's first address for it; without one it stays unnamed. */
    private fun describe(point: PickupLocation) = point.apply {
        // Any geocoder exception becomes null, and so does an empty result, so the point goes back
        // unnamed; a missing coordinate is looked up as 0.0, and apply changes the point in place
        // before returning it.
        runCatching { Geocoder(this@MapPickerActivity).getFromLocation(latitude ?: 0.0, longitude ?: 0.0, 1) }.getOrNull()?.firstOrNull()?.let {
            placeName = it.featureName
            placeAddress = it.getAddressLine(0)
        }
    }

    override fun onMapReady(map: GoogleMap) {
        map.setOnCameraIdleListener {
            val centre = map.cameraPosition.target
            // Replaced on every camera stop, so confirming always takes the latest settled centre.
            location = PickupLocation(centre.longitude, centre.latitude)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
