package com.velvania.shopper.refactoring.repository

import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.refactoring.core.ResResult
import kotlinx.coroutines.flow.Flow

interface HopiRepository {
    /** Removes the Hopi campaign chosen for the cart. */
    fun removeCampaign(): Flow<ResResult<ClassicResponseItem>>
}
