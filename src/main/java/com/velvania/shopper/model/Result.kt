package com.velvania.shopper.model

/**
 * The outcome of a call: Success with the parsed body, or Error with the cause, a message for the
 * user and, when the service gave them, its error code and messages.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Error(
        val exception: Exception,
        val message: String?,
        val errorCode: String? = null,
        val messageItem: List<MessageItem>? = null
    ) : Result<Nothing>()
}
