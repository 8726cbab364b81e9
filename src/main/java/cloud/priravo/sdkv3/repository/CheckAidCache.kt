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
        val callName = "${ApiCalls.CHECK_AID.callName}$targetGroup"
        val canCallApi = suppressionTimeStoreDao.checkIfLastCallTimeWithinSuppressionTime(
                apiCallName = callName,
                callTime = currentTime
        )

        // When the check returns false, the call time is stored first, so later checks for this
        // key within the suppression time read this record, and only then is the API asked.
        if (canCallApi.not()) {
            // Once the window has passed, the key's row exists already and only its time moves on;
            // the insert is for a key never stored.
            suppressionTimeStoreDao.update(apiCallName = callName, callTime = currentTime)
            if (!suppressionTimeStoreDao.checkIfLastCallTimeWithinSuppressionTime(callName, currentTime)) {
                suppressionTimeStoreDao.insert(
                        callName = callName,
                        callTime = currentTime,
                        suppressionTime = ApiCalls.CHECK_AID.suppressionTime
                )
            }

            // The answer is kept, so checks within the window read it from the cache.
            val inGroup = apiService.checkAId(targetGroup)
            checkAidDao.delete(targetGroup)
            if (inGroup) checkAidDao.insert(targetGroup)
            return inGroup
        }

        return checkAidDao.checkAidInTargetGroup(targetGroup)
    }
}
