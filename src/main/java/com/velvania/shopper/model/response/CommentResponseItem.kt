/*
 * Carries comments, messages and a summary while extending BaseRepositoryStates.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.BaseRepositoryStates
import com.velvania.shopper.model.MessageItem
import com.velvania.shopper.model.data.CommentModel

data class CommentResponseItem(
    var success: Boolean = false,
    var data: List<CommentModel>? = null,
    var message: List<MessageItem>? = null,
    var summary: Summary? = null
) : BaseRepositoryStates() {
    /**
     * totalRecordCount defaults to 0, so a Summary built without arguments reports zero records.
     */
    data class Summary(
        var totalRecordCount: Int = 0
    )
}
