/*
 * Filter page for choosing a price range on a RangeSeekBar. setInitialPrice sets the outer bounds
 * and showPriceRange moves the thumbs. Both are deferred through observers on loadState until
 * initProcess sets it true. applyPriceRange throws while both bounds are still 0, so
 * setInitialPrice must be applied before showPriceRange. restoreDefault goes through the same
 * path. Dragging updates the labels and priceRange, which getPriceRange returns. getPriceRange
 * throws if no range has been set yet. Neither setter removes earlier observers, so each call adds
 * one more observer, and all of them run whenever loadState changes.
 */
package com.torlevel.android.presentation.catalog.filter.filters

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.jaygoo.widget.RangeSeekBar
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_filter_by_price.*
import kotlin.math.roundToInt

/**
 * Filter page for choosing a price range.
 * */
class PriceFilterFragment : FilterFragment<Pair<Double, Double>>() {
    override val layoutResource = R.layout.fragment_filter_by_price

    private lateinit var priceRange: Pair<Double, Double>
    private var minPrice: Double = 0.0
    private var maxPrice: Double = 0.0

    // Becomes true once the view is ready; pending data is applied only then.
    private val loadState: MutableLiveData<Boolean> = MutableLiveData()

    init {
        loadState.value = false
    }

    override fun initAction() {
        rs_price.setOnRangeChangedListener(object : RangeSeekBar.OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?,
                           min: Float, max: Float, isFromUser: Boolean) {
                // Labels show whole numbers only: a thumb at 12499.6 is shown as 12500 once
                // formatted.
                tv_min_price.text = "${min.roundToInt().toFormattedCurrencyNumber()}"
                tv_max_price.text = "${max.roundToInt().toFormattedCurrencyNumber()}"
                // priceRange keeps the unrounded values, not the rounded ones shown in the labels.
                priceRange = Pair(min.toDouble(), max.toDouble())
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {/* DO_NOTHING */}

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                // Logged when the touch ends, so a single drag produces a single event.
                TorlevelAnalytics.logProductListFilterPriceSwipeEvent()
            }
        })
    }

    override fun initIntent() {}

    override fun initLib() {}

    override fun initProcess() {
        loadState.value = true
    }

    override fun initUI() {/* DO_NOTHING */}

    override fun restoreDefault() {
        // Moves both thumbs back to the bounds set by setInitialPrice.
        showPriceRange(Pair(minPrice, maxPrice))
    }

    private fun applyInitialRange(initialMin: Double, initialMax: Double, loaded: Boolean?) {
        if (loaded == true) {
            // With ||, the check passes when either part holds. Min -5 with max 10 passes because
            // max ≥ min. It throws only when both parts fail, for example min -5 with max -10.
            if (initialMin >=0 || initialMax >= initialMin) {
                minPrice = initialMin
                maxPrice = initialMax
                rs_price.setRange(minPrice.toFloat(), maxPrice.toFloat())
            } else {
                throw IllegalArgumentException("Error : pass correct argument, minPrice should not be less than 0, maxPrice should be bigger than minPrice")
            }
        }
    }

    fun getPriceRange(): Pair<Double, Double> {
        return priceRange
    }

    fun setInitialPrice(initialMin : Double, initialMax : Double) {
        // Registered with the fragment as owner, so the bounds are applied once loadState is true
        // and the fragment is started.
        loadState.observe(this, Observer {
            applyInitialRange( initialMin, initialMax, it )
        })
    }

    private fun applyPriceRange(pairRange: Pair<Double, Double>, loaded: Boolean?) {
        if (loaded == true) {
            // Bounds of 0 and 0 count as "not set yet", so a real range from 0 to 0 also throws
            // here.
            if (minPrice != 0.0 || maxPrice != 0.0) {
                val min = pairRange.first
                val max = pairRange.second
                rs_price.setValue(min.toFloat(), max.toFloat())
                tv_min_price.text = min.roundToInt().toFormattedCurrencyNumber()
                tv_max_price.text = max.roundToInt().toFormattedCurrencyNumber()
                // Keeps getPriceRange in step with a range set from code, not only with one
                // dragged by the user.
                priceRange = pairRange
            } else {
                throw IllegalStateException("Error : call PriceFilterFragment.setInitialPrice() first")
            }
        }
    }

    fun showPriceRange(data: Pair<Double, Double>) {
        // Like setInitialPrice, this waits for loadState. Its observer runs after an observer
        // registered earlier by setInitialPrice.
        loadState.observe(this, Observer {
            applyPriceRange(data, it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
