/*
 * Base of the refactored view models. safeApiCall takes the first result of a request's flow and
 * turns it into a kotlin Result: Success gives its value; Failure, Error and Empty give a failure.
 */
package com.velvania.shopper.refactoring.core.base

import androidx.lifecycle.ViewModel
import com.velvania.shopper.refactoring.core.ResResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

open class BaseViewModel : ViewModel() {

    suspend fun <T> safeApiCall(call: suspend () -> Flow<ResResult<T>>): Result<T> = try {
        when (val result = call().first()) {
            is ResResult.Success -> Result.success(result.result)
            is ResResult.Failure -> Result.failure(Exception(result.message))
            is ResResult.Error -> Result.failure(result.exception)
            is ResResult.Empty -> Result.failure(NoSuchElementException(result.message))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
