/*
 * Account screen with two entries, one opening the buyer profile and one opening the business
 * profile. The profile passed in the intent fills the name and image views once. An RxBus
 * subscription then keeps those views current when update events arrive later. The subscription
 * made in initProcess is held in eventDisposable and disposed in onDestroy, so it lasts only as
 * long as the activity.
 */
package com.torlevel.android.presentation.membership

import android.view.MenuItem
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileActivity
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileActivity
import com.torlevel.android.util.RxBus
import com.torlevel.android.util.events.UpdateBusinessEvent
import com.torlevel.android.util.events.UpdateProfileEvent
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_profile_chooser.*

class ProfileChooserActivity : BaseActivity() {
    // Read from the intent under key_user_profile and stays null if the extra is absent, in which
    // case the names are set to null and no image is loaded.
    private var userProfile: UserProfile? = null
    private lateinit var eventDisposable: Disposable

    override val layoutResource: Int = R.layout.activity_profile_chooser

    // Shows whatever userProfile holds when called, so it depends on initIntent having already
    // run.
    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_account), true)
        updateBusinessInfo(userProfile?.businessName, userProfile?.businessLogo)
        updateUserInfo(userProfile?.name, userProfile?.avatar)
    }

    private fun updateBusinessInfo(name: String?, logo: String?) {
        tvBusinessName.text = name
        // When logo is null no load is made and the image view keeps what it already shows;
        // otherwise the default shop drawable is passed for both fallback slots.
        logo?.let { imgBusinessProfile.setImageUrl(this, logo,R.drawable.img_default_shop, R.drawable.img_default_shop) }

    }

    private fun updateUserInfo(name: String?, avatar: String?) {
        tvUserName.text = name
        avatar?.let { imgUserProfile.setImageUrl(this, avatar, R.drawable.ic_img_avatar_default, R.drawable.ic_img_avatar_default) }
    }

    override fun initAction() {
        btnUserProfile.onClick {
            BuyerProfileActivity.start(this@ProfileChooserActivity)
        }
        btnBusinessProfile.onClick {
            BusinessProfileActivity.start(this@ProfileChooserActivity)
        }
    }

    override fun initLib() {
    }

    override fun initIntent() {
        userProfile = intent.getParcelableExtra("key_user_profile")
    }

    override fun initProcess() {
        subscribeEvents()
    }

    private fun subscribeEvents() {
        // Every bus event goes to handleEvent, and the handle is kept so onDestroy can dispose it.
        eventDisposable = RxBus.subscribe { handleEvent(this, it) }
    }

    private fun handleEvent(activity: ProfileChooserActivity, event: Any) {
        // The two checks are independent, and events of any other type are ignored.
        if (event is UpdateProfileEvent) activity.updateUserInfo(event.name, event.avatarUrl)
        if (event is UpdateBusinessEvent) activity.updateBusinessInfo(event.name, event.logoUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!eventDisposable.isDisposed) eventDisposable.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Home triggers back navigation, but the item still goes to the superclass, whose answer
        // is returned.
        return super.onOptionsItemSelected(item)
    }

    companion object
}
