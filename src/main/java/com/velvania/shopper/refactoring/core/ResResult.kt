package com.velvania.shopper.refactoring.core

/**
 * The response result of a API/domain/local request
 */
sealed class ResResult<T> {
    /**
     * The adapted response for successful requests.
     */
    data class Success<T>(val result: T) : ResResult<T>()

    /**
     * The adapted error response for failure requests
     */
    data class Failure<T>(val message: String?, val statusCode: Int? = null) : ResResult<T>()

    /**
     * An error that occurred that is unrelated to the API or a domain
     */
    data class Error<T>(val exception: Throwable) : ResResult<T>()

    /**
     * Empty request result
     */
    data class Empty<T>(val message: String? = null) : ResResult<T>()
}
