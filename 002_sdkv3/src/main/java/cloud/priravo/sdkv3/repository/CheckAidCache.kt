package cloud.priravo.sdkv3.repository

import cloud.priravo.sdkv3.api.ApiCalls
import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.daos.ApiCallsSuppressionTimeStoreDao
import cloud.priravo.sdkv3.database.daos.CheckAidDao
import cloud.priravo.sdkv3.utils.PCDate

class CheckAidCache(
        private val checkAidDao: CheckAidDao,
        private val apiService: ApiService,
        private val suppressionTimeStoreDao: ApiCallsSuppressionTimeStoreDao
) {

    /**
     * Answers whether the device is in targetGroup, either from the API or from the local DAO,
     * depending on the suppression check for this group.
     */
    suspend fun checkAid(targetGroup: String): Boolean {
        val currentTime = PCDate.currentTimeMillis()

        // The suppression key joins the call name and the group, so each target group is throttled
        // separately.
        val canCallApi = suppressionTimeStoreDao.checkIfLastCallTimeWithinSuppressionTime(
                apiCallName = "${ApiCalls.CHECK_AID.callName}$targetGroup",
                callTime = currentTime
        )

        // When the check returns false, the call time is stored first, so later checks for this
        // key within the suppression time read this record, and only then is the API asked.
        if (canCallApi.not()) {
            suppressionTimeStoreDao.insert(
                    callName = "${ApiCalls.CHECK_AID.callName}$targetGroup",
                    callTime = PCDate.currentTimeMillis(),
                    suppressionTime = ApiCalls.CHECK_AID.suppressionTime
            )

            return apiService.checkAId(targetGroup)
        }

        return checkAidDao.checkAidInTargetGroup(targetGroup)
    }
}
