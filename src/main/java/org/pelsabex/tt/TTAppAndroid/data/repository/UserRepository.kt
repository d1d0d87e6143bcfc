/*
 * Exposes the user account endpoints as suspend functions that each return a Resource. The two
 * reads use safeApiCall and carry a value. The profile and password updates use safeApiCallVoid
 * and yield Resource<Unit>.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import org.pelsabex.tt.TTAppAndroid.data.remote.UserApi
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCall
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCallVoid
import org.pelsabex.tt.TTAppAndroid.model.ChangePasswordRequest
import org.pelsabex.tt.TTAppAndroid.model.UpdateProfileRequest
import org.pelsabex.tt.TTAppAndroid.model.UserInfo
import org.pelsabex.tt.TTAppAndroid.util.Resource

class UserRepository(
    private val api: UserApi
) {
    suspend fun getUserInfo(): Resource<UserInfo> = safeApiCall {
        api.getUserInfo()
    }

    suspend fun isEmptyPassword(): Resource<Boolean> = safeApiCall {
        api.isEmptyPassword()
    }

    /**
     * safeApiCallVoid is used here because the caller only learns success or failure, carried as
     * Unit.
     */
    suspend fun updateProfile(request: UpdateProfileRequest): Resource<Unit> = safeApiCallVoid {
        api.updateProfile(request)
    }

    suspend fun changePassword(request: ChangePasswordRequest): Resource<Unit> = safeApiCallVoid {
        api.changePassword(request)
    }
}
