/*
 * Runs the data layer's use cases and repositories under Robolectric, taking each from Koin's
 * global context and letting them talk to a local Backend. Each test queues an answer for a path
 * with backend.answer, calls a use case and blocks on its Rx result. It then reads back, through
 * backend.last or backend.requests, what was sent: the method, the form or JSON body and the query
 * parameters. Error cases queue a status code with a message body and check that the failure is an
 * ApiException carrying that message. The Backend is closed after every test.
 */
package com.torlevel.android.data

import com.torlevel.android.Backend
import com.torlevel.android.data.catalog.favorite.FavoriteRepository
import com.torlevel.android.data.membership.buyer.userprofile.UserProfileRemoveImageRepository
import com.torlevel.android.domain.lorrevex.auth.LorreVexAuthUseCase
import com.torlevel.android.domain.membership.businessowner.bankaccount.BankAccountUseCase
import com.torlevel.android.domain.membership.closedlisting.AddClosedListingMemberModel
import com.torlevel.android.domain.membership.closedlisting.ClosedListingUseCase
import com.torlevel.android.presentation.catalog.listing.ClosedListingQuery
import com.torlevel.android.domain.membership.businessowner.bankaccount.BankUseCase
import com.torlevel.android.domain.membership.businessowner.businessaddress.BusinessAddressUseCase
import com.torlevel.android.domain.membership.businessowner.businessprofile.BusinessProfileUseCase
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.ShopStatus
import com.torlevel.android.domain.membership.businessowner.teammember.TeamMemberUseCase
import com.torlevel.android.util.constants.TeamMemberStatus
import com.torlevel.android.util.constants.TeamRole
import com.torlevel.android.domain.membership.buyer.pendinginvitation.PendingInvitationUseCase
import com.torlevel.android.domain.membership.fcmtoken.FcmTokenUseCase
import com.torlevel.android.domain.membership.shopBlocked.ShopBlockedUseCase
import com.torlevel.android.domain.membership.buyer.registerseller.RegisterSellerUseCase
import com.torlevel.android.domain.membership.buyer.userprofile.UserProfileUseCase
import com.torlevel.android.domain.submissionhistory.SubmissionHistoryUseCase
import com.torlevel.android.domain.utilities.asset.AssetUseCase
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.domain.utilities.location.LocationUseCase
import com.zenbevex.nucleo.utils.exception.ApiException
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MembershipDataTest {
    /**
     * JUnit builds one instance per test method, so each test gets its own Backend, which tearDown
     * closes.
     */
    private val backend = Backend()
    /**
     * Every koin.get call in the tests looks its use case up from this context.
     */
    private val koin = GlobalContext.get()

    @After
    fun tearDown() = backend.close()

    /** The bank list is fetched once and then read from the local table. */
    @Test
    fun bankListIsCachedAfterTheFirstFetch() {
        // The answer has a null logo_url, which the assertion below expects as an empty string.
        backend.answer("banks", """{"data": [{"id": "b1", "name": "Bank Satu", "code": "001", "logo_url": null}]}""")
        val banks = koin.get<BankUseCase>().getBankList().subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(listOf("Bank Satu" to ""), banks.map { it.name to it.logoUrl })
        // The second call must not reach the backend; the count below allows a single request to
        // /banks.
        val again = koin.get<BankUseCase>().getBankList().subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(banks, again)
        // Counts every recorded request whose path begins with /banks, so any second fetch of the
        // list fails the test.
        assertEquals(1, backend.requests.count { it.path.startsWith("/banks") })
    }

    /** Team members are invited and removed with form fields, removal through PUT; the list filters go under their own names. */
    @Test
    fun teamMembersAreInvitedAndRemovedWithFormFields() {
        backend.answer("business/members", "{}")
        val team = koin.get<TeamMemberUseCase>()
        team.inviteTeamMember("08123").blockingAwait()
        // An invite goes as a POST with the phone number in the form field msisdn.
        assertEquals("POST" to "msisdn=08123", backend.last("business/members").let { it.method to it.body.readUtf8() })
        team.removeTeamMember("u9").blockingAwait()
        // Removal goes to the same path as a PUT with the form field user_id, not as a DELETE.
        assertEquals("PUT" to "user_id=u9", backend.last("business/members").let { it.method to it.body.readUtf8() })
        // With a 409 answer, the message field of the body must reach the ApiException that the
        // Completable fails with.
        backend.answer("business/members", """{"message": "Nomor sudah terdaftar"}""", 409)
        // test().await() waits until the Completable ends, and errors().single() fails unless
        // there is exactly one error.
        val error = team.inviteTeamMember("08123").test().await().errors().single()
        assertEquals("Nomor sudah terdaftar", (error as ApiException).apiError.message)
        backend.answer("business/members", """{"data": []}""")
        team.getTeamMembers(TeamMemberStatus.JOINED, TeamRole.OWNER).blockingGet()
        val url = backend.last("business/members").requestUrl!!
        // JOINED and OWNER go out as 2 and 1 under filter_status and filter_role.
        assertEquals("2" to "1", url.queryParameter("filter_status") to url.queryParameter("filter_role"))
    }

    @Test
    fun sessionTokenInvitationAndBlockedShopRequests() {
        backend.answer("users/session", "{}")
        koin.get<FcmTokenUseCase>().updateFcmToken("fcm-1").blockingAwait()
        // The token goes as JSON, with a token_type of 1 that the caller did not pass.
        assertEquals("PUT" to """{"token":"fcm-1","token_type":1}""", backend.last("users/session").let { it.method to it.body.readUtf8() })
        backend.answer("users/invitations/i1", "{}")
        koin.get<PendingInvitationUseCase>().doRespondInvitation("i1", 1).blockingAwait()
        // The answer code 1 is sent as the form field respond, with the invitation id in the path.
        assertEquals("PUT" to "respond=1", backend.last("users/invitations/i1").let { it.method to it.body.readUtf8() })
        backend.answer("shop/blockedShop/b7", "{}")
        koin.get<ShopBlockedUseCase>().deleteShopBlocked("b7").blockingAwait()
        // Only the method is checked here; no body is read.
        assertEquals("DELETE", backend.last("shop/blockedShop/b7").method)
    }

    /** Addresses are searched with up to 200 results; a new one is posted with all its fields. */
    @Test
    fun businessAddressesAreSearchedAndAdded() {
        backend.answer("business/addresses", """{"data": [{"address_line": "Jl. Pasar 1", "building_name": null, "created_at": 1}]}""")
        val addresses = koin.get<BusinessAddressUseCase>().searchAddresses("pasar").blockingGet()
        val url = backend.last("business/addresses").requestUrl
        // A search adds ver=2 and limit=200 beside the keyword.
        assertEquals(listOf("2", "pasar", "200"), listOf("ver", "keyword", "limit").map { url.queryParameter(it) })
        // A null building_name in the answer maps to an empty string.
        assertEquals("Jl. Pasar 1" to "", addresses.single().addressLine to addresses.single().buildingName)
        backend.answer("business/addresses", "{}")
        koin.get<BusinessAddressUseCase>().addAddress("Gedung A", "Jl. Pasar 1", "dekat gerbang", "L1", "Budi", "0812", true).blockingAwait()
        // The body is compared as a whole string, so the order of the serialized fields matters as
        // much as their values.
        assertEquals(
            """{"building_name":"Gedung A","address_line":"Jl. Pasar 1","notes":"dekat gerbang","location_id":"L1","contact_person":"Budi","contact_phone":"0812","is_default":true}""",
            backend.last("business/addresses").body.readUtf8()
        )
        backend.answer("business/addresses", """{"message": "Alamat tidak valid"}""", 422)
        // The 422 queued for business/addresses also reaches getAddresses, which the test expects
        // to call that path.
        val error = koin.get<BusinessAddressUseCase>().getAddresses().test().await().errors().single()
        assertEquals("Alamat tidak valid", (error as ApiException).apiError.message)
    }

    /** The chat ticket is asked for with the phone, the device and the app's fixed agent fields. */
    @Test
    fun chatTicketIsAskedForWithTheDevice() {
        backend.answer("buyers/auth/lorrevex", """{"data": {"userID": "u1", "ticket": "t-1"}}""")
        // Only the phone and the device id are passed in; the agent and manufacturer fields in the
        // body come from the data layer.
        val auth = koin.get<LorreVexAuthUseCase>().authenticate("08123", "dev-1").blockingGet()
        assertEquals("t-1", auth.ticket)
        assertEquals(
            """{"msisdn":"08123","device_id":"dev-1","device_user_agent":"Demoshop","device_manufacturer":"android"}""",
            backend.last("buyers/auth/lorrevex").body.readUtf8()
        )
        backend.answer("buyers/auth/lorrevex", "{}", 401)
        // A 401 with an empty body still ends in an ApiException.
        assertTrue(koin.get<LorreVexAuthUseCase>().authenticate("08123", "dev-1").test().await().errors().single() is ApiException)
    }

    @Test
    fun submissionHistoryMapsMissingNotesToEmptyText() {
        backend.answer("shops/status/logs", """{"data": [{"id": "h1", "status": 2, "notes": null, "updated_at": 1700000000}]}""")
        val history = koin.get<SubmissionHistoryUseCase>().getSubmissionHistory().blockingGet().single()
        // updated_at keeps its number but as a Long, and a null notes becomes empty text.
        assertEquals(listOf<Any>("h1", 2, "", 1700000000L), listOf(history.id, history.status, history.notes, history.updatedAt))
    }

    /** A profile update sends the picked image's checksum and name, never its content. */
    @Test
    fun profileUpdateSendsTheNameAndTheImageReference() {
        backend.answer("users/profile", "{}")
        val profile = koin.get<UserProfileUseCase>()
        // With no image, the body holds only full_name.
        profile.updateUserProfile("Budi", null).blockingAwait()
        assertEquals("PUT" to """{"full_name":"Budi"}""", backend.last("users/profile").let { it.method to it.body.readUtf8() })
        profile.updateUserProfile("Budi", Asset("a.jpg", "abc", "md5", "https://cdn.example/a.jpg")).blockingAwait()
        // With an image, only its checksum, checksum type and file name go out under avatar; the
        // url given to Asset is not sent.
        assertEquals(
            """{"avatar":{"checksum":"abc","checksum_type":"md5","file_name":"a.jpg"},"full_name":"Budi"}""",
            backend.last("users/profile").body.readUtf8()
        )
    }

    @Test
    fun postalCodeResolvesToDistricts() {
        backend.answer("locations", """{"data": [{"id": "L1", "district": "Tanah Abang", "sub_district": null}]}""")
        val locations = koin.get<LocationUseCase>().resolveLocations("10250").blockingGet()
        // The postal code goes as the postal_code query parameter.
        assertEquals("10250", backend.last("locations").requestUrl.queryParameter("postal_code"))
        // A null sub_district maps to an empty string.
        assertEquals(listOf(Triple("L1", "Tanah Abang", "")), locations.map { Triple(it.id, it.district, it.subDistrict) })
        backend.answer("locations", """{"message": "Kode pos tidak dikenal"}""", 404)
        val error = koin.get<LocationUseCase>().resolveLocations("00000").test().await().errors().single()
        assertEquals("Kode pos tidak dikenal", (error as ApiException).apiError.message)
    }

    /** Editing a bank account sends the same body as adding one, to the account's own path. */
    @Test
    fun bankAccountsAreAddedAndEditedWithTheSameBody() {
        // One body string checks both calls, so adding and editing must serialize the same fields
        // in the same order.
        val body = """{"bank_id":"b1","account_owner_name":"Budi","account_no":"123","is_default":true}"""
        backend.answer("business/bank-accounts", "{}")
        backend.answer("business/bank-accounts/a1", "{}")
        val accounts = koin.get<BankAccountUseCase>()
        accounts.addBankAccount("b1", "Budi", "123", true).blockingAwait()
        assertEquals("POST" to body, backend.last("business/bank-accounts").let { it.method to it.body.readUtf8() })
        accounts.editBankAccount("a1", "b1", "Budi", "123", true).blockingAwait()
        // Editing is a PUT on the account's own path; the account id appears only in the path.
        assertEquals("PUT" to body, backend.last("business/bank-accounts/a1").let { it.method to it.body.readUtf8() })
        backend.answer("business/bank-accounts", """{"message": "Rekening sudah ada"}""", 409)
        // is_default is false here, yet the queued 409 alone decides the outcome.
        val error = accounts.addBankAccount("b1", "Budi", "123", false).test().await().errors().single()
        assertEquals("Rekening sudah ada", (error as ApiException).apiError.message)
    }

    @Test
    fun shopStatusMapsAMissingNoteToEmptyText() {
        backend.answer("shops/status", """{"data": {"status": 3, "notes": null, "updated_at": 1700000000}}""")
        // ShopStatus is compared by equality, so a null note must become empty text and the time
        // must stay as given.
        assertEquals(ShopStatus(3, "", 1700000000), koin.get<BusinessProfileUseCase>().getShopStatus().blockingGet())
        backend.answer("shops/status", "{}", 500)
        // A 500 with an empty body also ends in an ApiException.
        assertTrue(koin.get<BusinessProfileUseCase>().getShopStatus().test().await().errors().single() is ApiException)
    }

    /** Closed-listing members are listed by keyword, up to 100, and added with alias and phone. */
    @Test
    fun closedListingMembersAreListedAndAdded() {
        backend.answer("sellers/closed-listing", """{"data": {"members": [{"id": "m1", "alias_name": "Pak Budi", "msisdn": "0812", "is_registered": true}]}}""")
        val listing = koin.get<ClosedListingUseCase>().getClosedListing(ClosedListingQuery(keyword = "budi")).blockingGet()
        val url = backend.last("sellers/closed-listing").requestUrl
        // The query gives only the keyword; limit=100 is added to the request.
        assertEquals("budi" to "100", url.queryParameter("keyword") to url.queryParameter("limit"))
        // businessName is absent from the answer and comes back as empty text.
        assertEquals(listOf("Pak Budi" to ""), listing.members.map { it.aliasName to it.businessName })
        backend.answer("sellers/closed-listing", "{}")
        koin.get<ClosedListingUseCase>().addClosedListingMember(AddClosedListingMemberModel("Bu Sari", "0813")).blockingAwait()
        // A new member is posted as JSON with only alias_name and msisdn.
        assertEquals("""{"alias_name":"Bu Sari","msisdn":"0813"}""", backend.last("sellers/closed-listing").body.readUtf8())
    }

    @Test
    fun commissionOptionsKeepTheirOrder() {
        backend.answer("commission-group", """{"data": [{"id": 2, "name": "Grosir"}, {"id": 1, "name": "Eceran"}]}""")
        val options = koin.get<RegisterSellerUseCase>().getCommissionOptionsList().blockingGet()
        // The options keep the backend's order and are not sorted by id.
        assertEquals(listOf(2 to "Grosir", 1 to "Eceran"), options.map { it.id to it.name })
        backend.answer("commission-group", """{"message": "Tidak tersedia"}""", 503)
        val error = koin.get<RegisterSellerUseCase>().getCommissionOptionsList().test().await().errors().single()
        assertEquals("Tidak tersedia", (error as ApiException).apiError.message)
    }

    /** A picked image is uploaded as the multipart field "file", with its context and folder. */
    @Test
    fun imageIsUploadedAsAMultipartFile() {
        // A real temporary file, because uploadAsset takes a path and the file's text must show up
        // in the multipart body.
        val image = java.io.File.createTempFile("avatar", ".jpg").apply { writeText("jpeg-bytes") }
        backend.answer("assets", """{"data": {"url": "https://cdn.example/a.jpg", "file_name": "a.jpg", "checksum": "abc", "checksum_type": "md5"}}""")
        val asset = koin.get<AssetUseCase>().uploadAsset(image.path, 2, "avatars").blockingGet()
        val request = backend.last("assets")
        // Context and folder go as the query parameters context and sub_folder, not as multipart
        // parts.
        assertEquals("2" to "avatars", request.requestUrl.queryParameter("context") to request.requestUrl.queryParameter("sub_folder"))
        val body = request.body.readUtf8()
        // The part is named file, carries the temporary file's name and the image/jpeg type, and
        // holds the file's text.
        assertTrue(body.contains("""name="file"; filename="${image.name}"""") && body.contains("image/jpeg") && body.contains("jpeg-bytes"))
        // The answer's url, file_name, checksum and checksum_type fill the Asset, which is
        // compared by equality.
        assertEquals(Asset("a.jpg", "abc", "md5", "https://cdn.example/a.jpg"), asset)
    }

    /** Repositories that no use case wraps: the favourite toggle and the photo removal. */
    @Test
    fun favouriteToggleAndPhotoRemovalRequests() {
        backend.answer("users/favorites/s1", """{"data": {"is_favorited": true}}""")
        // The toggle is a PUT whose result is the is_favorited flag of the answer.
        assertTrue(koin.get<FavoriteRepository>().toggleFavoriteSeller("s1").blockingGet().isFavorited)
        assertEquals("PUT", backend.last("users/favorites/s1").method)
        backend.answer("remove-image-user/0812", "{}", 500)
        // The phone number is part of the path; a 500 answer ends in an ApiException.
        assertTrue(koin.get<UserProfileRemoveImageRepository>().UserProfileRemoveImageApi("0812").test().await().errors().single() is ApiException)
    }
}
