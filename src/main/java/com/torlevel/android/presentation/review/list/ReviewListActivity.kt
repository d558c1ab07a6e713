/*
 * Opens the buyer's review screen: a toolbar over a pager whose two pages are ReviewListFragment
 * instances, with a tab strip bound to the pager. Only initUI does work; the other hooks of
 * TorlevelBaseActivity are left empty.
 */
package com.torlevel.android.presentation.review.list

import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivity

/** The buyer's reviews in two tabs: orders still waiting for a review, and the reviewed ones. */
class ReviewListActivity : TorlevelBaseActivity() {

    companion object {
        fun start(context: Context) {
            // Launches the screen through Anko with no extras, so nothing is passed in and
            // initIntent has nothing to read.
            context.startActivity<ReviewListActivity>()
        }
    }

    override val layoutResource = R.layout.activity_review_list

    override fun initLib() {}

    override fun initIntent() {}

    override fun initUI() {
        setupToolbar(findViewById<Toolbar>(ViewIds.toolbar), getString(R.string.title_review), true)
        val pager = findViewById<ViewPager>(ViewIds.vpReview)
        // Fragments and tab labels are paired by index, so both lists must keep the same order.
        pager.adapter = ViewPagerAdapter(
            supportFragmentManager,
            listOf(ReviewListFragment.newInstance("outstanding"), ReviewListFragment.newInstance("reviewed")),
            listOf(getString(R.string.label_review_outstanding), getString(R.string.label_reviewed))
        )
        findViewById<TabLayout>(ViewIds.tabReview).setupWithViewPager(pager)
    }

    override fun initAction() {}

    override fun initProcess() {}

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
