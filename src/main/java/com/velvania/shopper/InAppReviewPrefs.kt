/*
 * When to ask for a store review: each kind of event is counted in Share, and when a count reaches
 * its threshold Play's in-app review flow is started and the count starts again.
 */
package com.velvania.shopper

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import com.velvania.shopper.util.Share

class InAppReviewPrefs {

    enum class ReviewType(val times: Int) {
        APP_OPENED_X_TIMES(10),
        SEARCHED_X_TIMES(5)
    }

    fun setupAppReview(type: ReviewType, activity: Activity) {
        val key = "inAppReview_" + type.name
        val count = Share.getInt(key, 0) + 1
        if (count < type.times) {
            Share.put(key, count)
            return
        }
        Share.put(key, 0)
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnSuccessListener { manager.launchReviewFlow(activity, it) }
    }
}
