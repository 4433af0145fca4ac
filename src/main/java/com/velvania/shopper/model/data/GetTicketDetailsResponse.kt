/*
 * Models a ticket-details reply with two nullable lists: detail entries and sent messages. Each
 * detail entry carries nullable string fields and can render its creation time, given in epoch
 * seconds, as "dd.MM.yyyy HH:mm" in device-local time, choosing java.time or SimpleDateFormat by
 * Android SDK level. customTime reads only CreateDateTimeStamp, so it can be called at any point.
 * Text is the only mutable field.
 */
package com.velvania.shopper.model.data

import android.os.Build
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Represents the response structure for retrieving detailed information of a support ticket.
 *
 * @property data A list of ticket detail entries.
 * @property data1 A list of messages associated with the ticket.
 */
data class GetTicketDetailsResponse(
    val data: ArrayList<TicketDetailsResponse>?,
    val data1: ArrayList<SendMessageResponse>?
) {

    /**
     * Represents a single entry of a ticket's details.
     *
     * @property MessageId Identifier of the message.
     * @property CustomerId Identifier of the customer.
     * @property AdminUserId Identifier of the administrator.
     * @property OwnerId Identifier of the owner.
     * @property TicketId Unique identifier of the ticket itself.
     * @property Text The message body.
     * @property Note A note attached to the entry.
     * @property RecordLink Link to an associated record.
     * @property CreateDateTimeStamp Unix timestamp (seconds) of the creation time.
     * @property CreateDate Date string of the creation time.
     */
    data class TicketDetailsResponse(
        val MessageId: String? = null,
        val CustomerId: String?,
        val AdminUserId: String? = null,
        val OwnerId: String? = null,
        val TicketId: String? = null,
        var Text: String? = null,
        val Note: String? = null,
        val RecordLink: String? = null,
        val CreateDateTimeStamp: String? = null,
        val CreateDate: String? = null
    ) {
        /**
         * Formats the creation timestamp into a user-friendly string.
         *
         * @return A string in the format "dd.MM.yyyy HH:mm", or an empty string if the timestamp is invalid.
         */
        fun customTime(): String {
            // Safely parse the timestamp string to a Long
            val timestamp = try {
                // A null or non-numeric string such as "abc" becomes 0 through toLongOrNull and
                // the elvis default.
                CreateDateTimeStamp?.toLongOrNull() ?: 0L
            } catch (e: NumberFormatException) {
                0L
            }

            // Zero or negative values give an empty string, so missing, unparsable and pre-1970
            // timestamps all show as blank.
            if (timestamp <= 0) return ""

            // The branch is chosen by the runtime SDK level, because java.time is only present
            // from API 26 (O).
            val messageText: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Use modern Time API for Android O and above
                val dateTime = LocalDateTime.ofInstant(
                    Instant.ofEpochSecond(timestamp),
                    ZoneId.systemDefault()
                )
                // HH is the 24-hour clock, so 3 PM prints as 15:00.
                val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
                // ofInstant used ZoneId.systemDefault(), so the same timestamp prints differently
                // on devices in different time zones.
                dateTime.format(formatter)
            } else {
                // Use legacy API for older versions; the timestamp is in seconds
                val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                // Date takes milliseconds, so the seconds value is scaled; for example, 1500 s
                // becomes 1,500,000 ms.
                sdf.format(Date(timestamp * 1000L))
            }

            // Both branches use the same pattern and the default zone, so the output matches on
            // any API level.
            return messageText
        }
    }

    /**
     * Represents a message sent within a ticket.
     *
     * @property TicketId The unique identifier of the ticket associated with the message.
     * @property Text The text content of the message.
     * @property CustomerId The identifier of the customer.
     */
    data class SendMessageResponse(
        val TicketId: String?,
        val Text: String?,
        val CustomerId: String?
    )
}
