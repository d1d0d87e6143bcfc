/*
 * Loads the learning center overview by running the API's getOverview inside safeApiCall, which
 * returns the result as a Resource of LearningOverview.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import org.pelsabex.tt.TTAppAndroid.data.remote.LearningCenterApi
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCall
import org.pelsabex.tt.TTAppAndroid.model.LearningOverview
import org.pelsabex.tt.TTAppAndroid.util.Resource

class LearningCenterRepository(private val api: LearningCenterApi) {

    suspend fun getOverview(): Resource<LearningOverview> = safeApiCall { api.getOverview() }
}
