/*
 * Message digests as lower-case hex text.
 */
package com.velvania.shopper.util

import java.security.MessageDigest

object HashUtils {

    fun sha512(input: String): String = hash("SHA-512", input)

    /**
     * The input is hashed as UTF-8, and each digest byte prints as two hex digits, negative bytes
     * as unsigned (-1 gives ff), so SHA-512 yields 128 characters.
     */
    private fun hash(algorithm: String, input: String): String =
        MessageDigest.getInstance(algorithm).digest(input.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
