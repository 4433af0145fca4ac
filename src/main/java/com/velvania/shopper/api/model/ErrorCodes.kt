package com.velvania.shopper.api.model

/** The API error codes the app reacts to; any other code is handled as UnknownError. */
enum class ErrorCodes {
    UnknownError, CRE007, MOB001, MOB002
}
