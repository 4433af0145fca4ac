package com.velvania.shopper.refactoring.core.base

import com.velvania.shopper.refactoring.core.ResResult
import java.io.IOException
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

class BaseRepositoryTest {

    private val repository = object : BaseRepository() {}

    @Test
    fun aCallBecomesSuccessFailureOrEmpty() = runBlocking {
        assertEquals(ResResult.Success("cart"), repository.apiResponse { Response.success("cart") }.single())

        val failure = repository.apiResponse<String> { Response.error(404, "".toResponseBody()) }.single()
        assertEquals(404, (failure as ResResult.Failure<*>).statusCode)

        assertTrue(repository.apiResponse<String> { Response.success(null) }.single() is ResResult.Empty<*>)
    }

    @Test
    fun aThrowingCallBecomesAFailureWithoutStatus() = runBlocking {
        val failure = repository.apiResponse<String> { throw IOException("offline") }.single() as ResResult.Failure<*>
        assertEquals("offline", failure.message)
        assertNull(failure.statusCode)
    }
}
