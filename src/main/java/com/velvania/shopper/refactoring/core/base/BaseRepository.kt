/*
 * Base of the refactored repositories. platformControl adds the platform fields to a request's
 * parameters when the platform endpoints are active and then answers non-null, so the caller picks
 * the platform endpoint; otherwise it answers null and leaves the parameters as they are.
 * apiResponse is the catch handler that turns a thrown exception into a Failure result; given a
 * call, it runs it and answers Failure for an unsuccessful status, Success with the body, or Empty.
 */
package com.velvania.shopper.refactoring.core.base

import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.refactoring.core.ResResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import retrofit2.Response

open class BaseRepository {

    fun platformControl(params: HashMap<String, Any>): Any? {
        if (InitConstants.platformMethodActive != true) return null
        params["CustomerHash"] = CustomerValues.getCustomerHash()
        params["Platform"] = "android"
        return params
    }

    fun <T> apiResponse(): suspend FlowCollector<ResResult<T>>.(Throwable) -> Unit = {
        emit(ResResult.Failure(it.message.orEmpty(), null))
    }

    fun <T : Any> apiResponse(call: suspend () -> Response<T>): Flow<ResResult<T>> = flow {
        val response = call()
        if (!response.isSuccessful) emit(ResResult.Failure(response.message(), response.code()))
        else emit(response.body()?.let { ResResult.Success(it) } ?: ResResult.Empty(response.message()))
    }.catch(apiResponse())
}
