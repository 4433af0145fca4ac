/*
 * Exposes the campaign-removal request as a Flow of ResResult by wrapping the API call in the
 * apiResponse helper and re-emitting what it yields.
 */
package com.velvania.shopper.refactoring.repository

import com.velvania.shopper.Config
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.refactoring.ApiClient
import com.velvania.shopper.refactoring.core.ResResult
import com.velvania.shopper.refactoring.core.base.BaseRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Implementation of [HopiRepository]
 */
class HopiRepositoryImpl : BaseRepository(), HopiRepository {

    /**
     * @see HopiRepository.removeCampaign
     */
    override fun removeCampaign(): Flow<ResResult<ClassicResponseItem>> = flow<ResResult<ClassicResponseItem>> {
        // Being a cold flow, the request runs only when collected, and again on each new
        // collection; every value apiResponse produces is forwarded unchanged.
        apiResponse { ApiClient.shared.removeHopiCampaign(Config.defaultParams) }.collect(this::emit)
    }
}
