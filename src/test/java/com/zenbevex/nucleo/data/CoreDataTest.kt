/*
 * Tests the data layer's error mapping and its preference storage. Retrofit error responses with
 * JSON bodies go through UnsuccessfulResponseHandler, then through apiErrorOperator lifted onto a
 * Single, and then into handleApiError, which fills LiveData with a Result.Failure. The preference
 * test writes through a PreferenceManagerImpl on its own test_pref file and reads the values back
 * through the PreferenceManager interface.
 */
package com.zenbevex.nucleo.data

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.zenbevex.nucleo.data.libsx.UnsuccessfulResponseHandler
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleo.utils.exception.ApiException
import com.zenbevex.nucleo.utils.rx.apihandlerx.handleApiError
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.torlevel.android.endApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class CoreDataTest {

    /** The app under test starts Koin for each test. */
    @After
    fun tearDown() = endApp()

    /**
     * Retrofit's Response.error rejects codes below 400, so only error codes can be passed here.
     */
    private fun errorResponse(code: Int, body: String): Response<ApiResponse<String>> =
        Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body))

    @Test
    fun unsuccessfulResponsesMapToTheServerErrorOrTheGenericOne() {
        val parsed = UnsuccessfulResponseHandler.toApiException(
            errorResponse(400, """{"status":400,"message":"Nomor tidak valid","code":"E01"}""")).apiError
        assertEquals(400, parsed.statusCode)
        assertEquals("Nomor tidak valid", parsed.message)
        assertEquals("E01", parsed.errorCode)

        // Plain text and a JSON array both fall outside the expected object. Either way, the 502
        // comes back as the generic 406.
        for (body in listOf("Bad Gateway", "[1, 2]")) {
            val generic = UnsuccessfulResponseHandler.toApiException(errorResponse(502, body)).apiError
            assertEquals(406, generic.statusCode)
            assertEquals("Invalid Response", generic.message)
        }
    }

    @Test
    fun apiErrorOperatorPassesTheBodyOnAndTurnsErrorsIntoFailures() {
        val body = Gson().fromJson("""{"data":"shop"}""", ApiResponse::class.java)
        // Gson fills the raw ApiResponse class, so the cast to ApiResponse<String> is unchecked;
        // data holds the string shop.
        @Suppress("UNCHECKED_CAST")
        val ok = Single.just(Response.success(body as ApiResponse<String>))
        assertEquals("shop", ok.lift(apiErrorOperator()).map { it.data }.blockingGet())

        val error = Single.just(errorResponse(422, """{"status":422,"message":"Stok habis"}"""))
            .lift(apiErrorOperator()).test().errors().single()
        assertTrue(error is ApiException)

        val state = MutableLiveData<Result<String>>()
        handleApiError(error, state)
        // The value is read straight after the call, so the failure has to be set synchronously,
        // not posted.
        assertEquals("Stok habis", (state.value as Result.Failure).message)
    }

    @Test
    fun preferencesAreStoredAndReadBackUnderEveryName() {
        val preferences: PreferenceManager =
            PreferenceManagerImpl(RuntimeEnvironment.getApplication(), "test_pref", Gson())
        // Each write is paired with a read under another name: i with h, f with a, and g with
        // getInt.
        preferences.i("user_name", "Budi")
        preferences.f("is_logged_in", true)
        preferences.g("shop_status", 3)
        preferences.saveObject("key_register_seller", mapOf("step" to 2))

        assertEquals("Budi", preferences.h("user_name", ""))
        assertTrue(preferences.a("is_logged_in"))
        assertEquals(3, preferences.getInt("shop_status"))
        // saveObject stores the map as JSON text, which is read back as a plain string.
        assertEquals("""{"step":2}""", preferences.getString("key_register_seller"))
        assertEquals("fallback", preferences.get("missing", "fallback"))
    }
}
