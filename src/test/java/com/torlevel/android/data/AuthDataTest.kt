/*
 * Checks that the auth, version, master-data and buyer registration use cases build the requests
 * the server expects and map its answers. Each test answers the routes it needs through Backend,
 * calls a use case from Koin, blocks on it, and then reads what was sent with last. Error cases
 * give a non-2xx status with a message and expect the call to fail with an ApiException carrying
 * that message.
 */
package com.torlevel.android.data

import com.torlevel.android.Backend
import com.torlevel.android.domain.masterdata.MasterDataUseCase
import com.torlevel.android.domain.masterdata.model.MasterData
import com.torlevel.android.domain.masterdata.model.Params
import com.torlevel.android.domain.membership.auth.AuthUseCase
import com.torlevel.android.domain.membership.buyer.registerbuyer.RegisterBuyerUseCase
import com.torlevel.android.domain.versioncode.VersionCodeUseCase
import com.zenbevex.nucleo.utils.exception.ApiException
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthDataTest {
    private val backend = Backend()
    /**
     * Initializers run in order, so this is read after Backend's constructor has loaded the
     * base-URL overrides.
     */
    private val koin = GlobalContext.get()

    @After
    fun tearDown() = backend.close()

    /** The token the backend hands back in X-Token goes out with every later request. */
    @Test
    fun anonymousTokenIsKeptAndSentWithLaterRequests() {
        // The token comes only in the X-Token header; the body is an empty object.
        backend.answer("auth/app", MockResponse().setBody("{}").setHeader("X-Token", "anon-1"))
        koin.get<AuthUseCase>().requestAnonymousToken().blockingAwait()
        assertEquals("application/json", backend.last("auth/app").getHeader("Content-Type"))
        // The version check has no answer here, so its JSON file answers; the mapped version code
        // is 307.
        assertEquals(307, koin.get<VersionCodeUseCase>().getVersionCode().blockingGet().versionCode)
        // The Authorization header carries the token exactly as it was received, with no scheme
        // prefix.
        assertEquals("anon-1", backend.last("function-app-version-check").getHeader("Authorization"))
    }

    @Test
    fun loginSendsPhoneAndMapsOtpOrFailsWithServerMessage() {
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": null}}""")
        val otp = koin.get<AuthUseCase>().login("08123", 1, "dev-1").blockingGet()
        // Compared as exact text, so the field names, their order and the absence of spaces are
        // all checked.
        assertEquals("""{"msisdn":"08123","otp_provider":1,"device_id":"dev-1"}""", backend.last("buyers/login").body.readUtf8())
        assertEquals(listOf(4, 60, 300), listOf(otp.otpCodeLength, otp.otpNextEventWait, otp.otpPinExpiry))
        // A null otp_request_id becomes an empty string.
        assertEquals("", otp.otpRequestId)
        backend.answer("buyers/login", """{"status": 422, "message": "Nomor tidak terdaftar"}""", 422)
        // test().await() waits for the failing call and collects its single error, rather than
        // throwing as blockingGet would.
        val error = koin.get<AuthUseCase>().login("08123", 1, "dev-1").test().await().errors().single()
        assertEquals("Nomor tidak terdaftar", (error as ApiException).apiError.message)
    }

    /** The check-master body has no envelope of its own; missing labels become empty text. */
    @Test
    fun masterDataAndBuildingsAreReadAndPaged() {
        backend.answer("checkmaster", """{"data": {"category_version": 4, "params": {"label_popular_product": "Terlaris"}}}""")
        val masterData = koin.get<MasterDataUseCase>().getCheckMasterData().subscribeOn(Schedulers.io()).blockingGet()
        // The category version and params are read from data; the label missing from params
        // becomes an empty second field.
        assertEquals(MasterData(4, Params("Terlaris", "")), masterData)
        backend.answer("building", """{"data": [{"id": "g1", "name": null}]}""")
        val buildings = koin.get<MasterDataUseCase>().getBuildingMasterData("gedung", 20, 40).blockingGet()
        val url = backend.last("building").requestUrl
        // Paging goes out as query text: keyword, then limit 20 and skip 40.
        assertEquals(listOf("gedung", "20", "40"), listOf("keyword", "limit", "skip").map { url.queryParameter(it) })
        // A null building name maps to an empty string.
        assertEquals(listOf("g1" to ""), buildings.map { it.id to it.name })
        // A 503 whose body has only a message still gives an ApiException carrying that message.
        backend.answer("checkmaster", """{"message": "Maintenance"}""", 503)
        val error = koin.get<MasterDataUseCase>().getCheckMasterData().subscribeOn(Schedulers.io()).test().await().errors().single()
        assertEquals("Maintenance", (error as ApiException).apiError.message)
    }

    /** The short buyer registration is version 2 of "buyers", with the device and the interests. */
    @Test
    fun buyerRegistrationSendsTheDeviceAndInterests() {
        backend.answer("buyers", "{}")
        koin.get<RegisterBuyerUseCase>().registerBuyerSimplify("08123", "Budi", "Warung Budi", "10250", arrayListOf("c1", "c2"), "Pixel", "Google", "dev-1", "budi@example.com").blockingAwait()
        val request = backend.last("buyers")
        // The version goes out as ver=2 in the query, not in the path.
        assertEquals("2", request.requestUrl.queryParameter("ver"))
        val body = org.json.JSONObject(request.body.readUtf8())
        assertEquals(listOf("08123", "Budi", "Warung Budi", "10250", "dev-1", "budi@example.com"), listOf("msisdn", "full_name", "business_name", "postal_code", "device_id", "email").map { body.getString(it) })
        // Interests go out as a JSON array in the given order, and device_type is sent as 1, which
        // no argument sets.
        assertEquals("[\"c1\",\"c2\"]" to 1, body.getJSONArray("interests").toString() to body.getInt("device_type"))
        backend.answer("buyers", """{"message": "Nomor sudah terdaftar"}""", 409)
        // The failing call uses short values and an empty interest list; only the 409 status and
        // message are checked.
        val error = koin.get<RegisterBuyerUseCase>().registerBuyerSimplify("08123", "Budi", "W", "1", arrayListOf(), "P", "G", "d", "e").test().await().errors().single()
        assertEquals("Nomor sudah terdaftar", (error as ApiException).apiError.message)
    }
}
