/*
 * Robolectric tests for the chat paths: the inbox rows, chat activation and its failure, remotely
 * disabled chat, another chat engine, sharing a listing into a seller's room, and a seller's
 * quotation reaching the buyer. Remote config is controlled by writing into the remote config
 * instance's internal values map. A snapshot taken when the test instance is built is restored in
 * tearDown, along with clearing the chat library's data and closing the backend. signedIn must run
 * before a screen opens, because the chat sign-in request carries the phone number it stores.
 */
package com.torlevel.android.presentation

import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.torlevel.android.Backend
import io.lorrevex.LorreVex.Model.TAPUserModel
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Listener.TapCommonListener
import com.torlevel.android.presentation.order.paymentorder.PaymentAndDeliveryActivity
import com.torlevel.android.presentation.seller.quotation.QuotationItemQuantityActivity
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.views
import com.torlevel.android.text
import com.torlevel.android.confirmDialog
import com.torlevel.android.loadedList
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.dialogText
import com.torlevel.android.nextStarted
import com.torlevel.android.presentation.chat.DisableChatRoomFragment
import com.torlevel.android.presentation.chat.SharePreviewActivity
import com.torlevel.android.presentation.main.ChatActivity
import com.torlevel.android.presentation.main.DisableChatActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.reusableviews.CallCenterActivity
import com.torlevel.android.presentation.review.list.ReviewListActivity
import com.torlevel.android.row
import com.torlevel.android.startNext
import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.torlevel.android.waitFor
import com.zenbevex.nucleo.data.PreferenceManager
import id.co.grosenia.android.R
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Manager.TapChatRoomActivity
import io.lorrevex.LorreVex.Manager.TapCoreMessageManager
import io.lorrevex.LorreVex.Manager.TapRoomListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatScreensTest {
    /**
     * One backend per test instance, closed in tearDown.
     */
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()
    private val preferences = GlobalContext.get().get<PreferenceManager>()

    /**
     * Reads the private values field of the remote config instance by reflection and treats it as
     * a mutable string map. Tests put keys such as enabled_chat into it directly. The wrapper's
     * getInstance is called first, and its result is not used.
     */
    @Suppress("UNCHECKED_CAST")
    private val remoteValues = FirebaseRemoteConfigWrapper.getInstance().let {
        FirebaseRemoteConfig::class.java.getDeclaredField("values").apply { isAccessible = true }
            .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>
    }
    /**
     * The copy is taken when the instance is built, before any test writes, so it holds the values
     * every test starts from.
     */
    private val defaults = HashMap(remoteValues)

    @After
    fun tearDown() {
        // Clearing before putAll also removes keys a test added that were not in the snapshot.
        remoteValues.clear()
        remoteValues.putAll(defaults)
        // Several tests authenticate with the chat library, so its data is cleared after each
        // test.
        LorreVex.logoutAndClearAllLorreVexData()
        backend.close()
    }

    /**
     * Stores a device id, the signed-in flag and a phone number. The chat sign-in request must
     * carry that phone number, as one test checks.
     */
    private fun signedIn() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        preferences.putBoolean("is_logged_in", true)
        preferences.putString("phone_number", "628123456789")
    }

    /** The inbox tab of a signed-in user: its three rows, the review dot from the backend's count. */
    private fun inbox(): RecyclerView {
        // Builds main, switches the bottom navigation to the inbox tab, and waits until the
        // message list holds its three rows.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navInbox
        return loadedList(main, R.id.rvMessage) { it == 3 }
    }

    /** Rows: chat signs in with the backend's ticket and opens the room list; reviews and help open their screens. */
    @Test
    fun inboxRowsOpenChatReviewsAndHelp() {
        signedIn()
        // A count of 2 makes the review row's dot visible, while the chat row's dot stays hidden.
        backend.answer("orders/shop-review/count-outstanding", """{"data": {"total_count": 2}}""")
        backend.answer("buyers/auth/lorrevex", """{"data": {"userID": "u1", "ticket": "t-1"}}""")
        val list = inbox()
        waitFor { row(list, 1).requireViewById<View>(R.id.imgRedDot).visibility == View.VISIBLE }
        assertEquals(View.GONE, row(list, 0).requireViewById<View>(R.id.imgRedDot).visibility)

        // The chat row is clicked last, so the sign-in request and authentication are checked
        // after the other rows have started their screens.
        row(list, 1).performClick()
        assertEquals(ReviewListActivity::class.java.name, nextStarted().component!!.className)
        row(list, 2).performClick()
        assertEquals(CallCenterActivity::class.java.name, nextStarted().component!!.className)
        row(list, 0).performClick()
        assertEquals(TapRoomListActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(backend.last("buyers/auth/lorrevex").body.readUtf8().contains("628123456789"))
        assertTrue(LorreVex.isAuthenticated())
    }

    /** A refused ticket shows the activation failure; passing opens the room list all the same. */
    @Test
    fun failedChatActivationCanBePassed() {
        signedIn()
        // A 500 on the ticket request makes activation fail. The backend is awaited first so the
        // dialog is checked only after the request has been made.
        backend.answer("buyers/auth/lorrevex", """{"message": "no chat"}""", 500)
        val list = inbox()
        row(list, 0).performClick()
        backend.await("buyers/auth/lorrevex")
        waitFor { dialogText(R.id.messageId) == app.getString(R.string.message_chat_activation_failed) }
        // Accepting the failure dialog still opens the room list.
        confirmDialog()
        assertEquals(TapRoomListActivity::class.java.name, nextStarted().component!!.className)
    }

    /** Chat switched off remotely: the chat row opens the disabled chat screen. */
    @Test
    fun chatSwitchedOffOpensTheDisabledChatScreen() {
        signedIn()
        // The switch is written before the inbox is built, so the chat row reads it when clicked.
        remoteValues["enabled_chat"] = "false"
        row(inbox(), 0).performClick()
        val disabled = startNext() as DisableChatActivity
        // The disabled room fragment is looked up in containerChat once its view exists. Its
        // message must appear somewhere in the window.
        waitFor { disabled.supportFragmentManager.findFragmentById(R.id.containerChat)?.view != null }
        assertTrue(disabled.supportFragmentManager.findFragmentById(R.id.containerChat) is DisableChatRoomFragment)
        assertTrue(views(disabled.window.decorView).any { it is TextView && it.text.toString() == app.getString(R.string.message_chat_not_available) })
    }

    /** The other chat engine opens the chat screen under the remote info banner; switched off, its room gives way to the disabled one. */
    @Test
    fun otherEngineOpensTheChatScreenWithItsBanner() {
        signedIn()
        // With this engine value the chat row opens ChatActivity instead of the room list. The
        // info text shows in infoText at once and in tvInfoMessage once loaded, and the disabled
        // switch places the disabled room fragment inside.
        remoteValues["chat_engine"] = "qiscus"
        remoteValues["info_message"] = "Chat closes at 5"
        remoteValues["enabled_chat"] = "false"
        row(inbox(), 0).performClick()
        val chat = startNext() as ChatActivity
        assertEquals("Chat closes at 5", chat.requireViewById<TextView>(R.id.infoText).text.toString())
        waitFor { chat.requireViewById<TextView>(R.id.tvInfoMessage).text.toString() == "Chat closes at 5" }
        waitFor { chat.supportFragmentManager.fragments.any { it is DisableChatRoomFragment } }
    }

    /** The preview shows the product; sending signs in to chat, puts the listing in the seller's room and opens that room, which shows it as
     * its bubble: the picture opens the product, and on the seller's side the create-quotation button starts a quotation for the buyer. */
    @Test
    fun sharedListingIsSentToTheSellersRoom() {
        signedIn()
        preferences.putString("user_id", "u1")
        backend.answer("buyers/auth/lorrevex", """{"data": {"userID": "u1", "ticket": "t-1"}}""")
        // The product is built in memory, not fetched. Its minimum quantity of 3 shows up later in
        // the room's label.
        val product = DetailProduct(
            Shop(id = "s1", chatId = "seller-chat", name = "Toko Jaya", location = "Bandung"),
            Product(id = "p1", name = "Rice 5 kg", images = listOf("https://img/p1.png"), priceMin = 50000.0, priceMax = 50000.0, qtyMin = 3)
        )
        // A bare activity used only to launch the preview.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        SharePreviewActivity.start(host, product)
        val preview = startNext() as SharePreviewActivity
        assertEquals("Rice 5 kg", preview.requireViewById<TextView>(R.id.tvProductName).text.toString())
        assertEquals("Toko Jaya", preview.requireViewById<TextView>(R.id.tvShopName).text.toString())

        preview.requireViewById<EditText>(R.id.etComment).setText("Best price?")
        preview.requireViewById<View>(R.id.btnSendListing).performClick()
        val room = nextStarted()
        assertEquals(TapChatRoomActivity::class.java.name, room.component!!.className)
        // The room id from the started intent is used to read the room's messages. Exactly one
        // must exist, carrying the asserted type, the product id and the typed caption.
        val sent = TapCoreMessageManager.getInstance().getMessages(room.getStringExtra(TapChatRoomActivity.ROOM_ID)!!).single()
        assertEquals(3001, sent.type)
        assertEquals("p1", sent.data!!["id_product"])
        assertEquals("Best price?", sent.data!!["caption"])
        assertTrue(preview.isFinishing)
        // Sending must leave the user signed in.
        assertTrue(preferences.getBoolean("is_logged_in"))

        // The started room intent is reused to build the room. From the buyer's side the quotation
        // button is hidden and the product picture opens the detail screen.
        val buyerRoom = Robolectric.buildActivity(TapChatRoomActivity::class.java, room).setup().get()
        assertEquals(app.getString(R.string.label_minimum_quatity, "3"), text(buyerRoom, R.id.tvMinimumQuantity))
        assertEquals(View.GONE, buyerRoom.requireViewById<View>(R.id.flCreateQuotationButton).visibility)
        buyerRoom.requireViewById<View>(R.id.ivProductImage).performClick()
        assertEquals("p1", nextStarted(DetailProductActivity::class.java).getStringExtra("product_id"))
        // Authenticating with another ticket makes the same room render from the seller's side,
        // where the create-quotation button starts a quotation.
        LorreVex.authenticateWithAuthTicket("user-seller-chat", false, object : TapCommonListener() {})
        val sellerRoom = Robolectric.buildActivity(TapChatRoomActivity::class.java, room).setup().get()
        sellerRoom.requireViewById<View>(R.id.flCreateQuotationButton).performClick()
        val quotation = nextStarted(QuotationItemQuantityActivity::class.java)
        // The buyer id is the user_id stored at the start of this test.
        assertEquals("p1" to "u1", quotation.getStringExtra("product_id") to quotation.getStringExtra("buyer_id"))
    }

    /** The seller's quotation, its discount typed as an amount, is created and sent to the buyer's room, where its bubble opens the quotation's checkout. */
    @Test
    fun quotationIsSentAndOpensItsCheckout() {
        signedIn()
        // The stored shop id comes back later as the checkout's shop_id.
        preferences.putString("shop_id", "s1")
        backend.answer("quotations", """{"data": {"quotation_id": "q1", "quotation_no": "Q-1"}}""")
        LorreVex.authenticateWithAuthTicket("seller", false, object : TapCommonListener() {})
        QuotationItemQuantityActivity.start(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), "p1", "Warung Budi", "u1", "b9")
        val quantity = startNext()
        // The first variant's quantity is raised once before the form can be opened.
        row(loadedList(quantity, R.id.rv_product_variant), 0).requireViewById<View>(R.id.btnIncrease).performClick()
        quantity.requireViewById<View>(R.id.btnQuotationForm).performClick()
        val form = startNext()
        val discount = form.requireViewById<EditText>(R.id.cedtDiscount)
        "5000".forEach { discount.text.append(it) }
        assertEquals("Rp 5.000", discount.text.toString())
        form.requireViewById<View>(R.id.btnCreateQuotation).performClick()
        // The quotation is posted only after the confirm dialog is accepted.
        confirmDialog()
        assertEquals(5000.0, org.json.JSONObject(backend.sent("POST", "quotations")).getDouble("bargain_amount"), 0.0)
        waitFor { form.isFinishing }

        // The test now authenticates as the buyer and looks up the personal room with the seller.
        // The listener assigns room, and room is used on the next line, so the lookup must call
        // back before returning or the lateinit access throws.
        LorreVex.authenticateWithAuthTicket("user-99b9", false, object : TapCommonListener() {})
        lateinit var room: TAPRoomModel
        TapCoreChatRoomManager.getInstance().getPersonalChatRoom(TAPUserModel("seller", "seller", "Seller"), object : TapCoreGetRoomListener() {
            override fun onSuccess(found: TAPRoomModel) { room = found }
        })
        val buyerRoom = Robolectric.buildActivity(TapChatRoomActivity::class.java,
            android.content.Intent(app, TapChatRoomActivity::class.java).putExtra(TapChatRoomActivity.ROOM_ID, room.roomID)).setup().get()
        // The room shows the stubbed quotation number. Its view button opens checkout with the
        // stubbed quotation id and the seller's shop id.
        assertEquals("Q-1", text(buyerRoom, R.id.tvQuotation))
        buyerRoom.requireViewById<View>(R.id.flViewQuotationButton).performClick()
        val checkout = nextStarted(PaymentAndDeliveryActivity::class.java)
        assertEquals("q1" to "s1", checkout.getStringExtra("quotation_id") to checkout.getStringExtra("shop_id"))
    }
}
