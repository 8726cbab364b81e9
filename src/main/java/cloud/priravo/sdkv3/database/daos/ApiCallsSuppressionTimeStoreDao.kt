/*
 * Wraps the API-call suppression table: records a call with its time and suppression window,
 * refreshes the last call time of a named call, and answers whether a given time still falls
 * inside that call's suppression window.
 */
package cloud.priravo.sdkv3.database.daos

import cloud.priravo.sdkv3.database.ProxiCloudDatabase

class ApiCallsSuppressionTimeStoreDao(val database: ProxiCloudDatabase) {

    fun insert(callName: String, callTime: Long, suppressionTime: Long) = database.apiCallSuppressionTimeStoreQueries
        .insert(callName, callTime, suppressionTime)

    /**
     * The query takes the time first and the name second, the reverse of this method's parameters.
     */
    fun update(apiCallName: String, callTime: Long) = database.apiCallSuppressionTimeStoreQueries
        .updateLastCallTime(callTime, apiCallName)

    /**
     * No row or a null result gives false, so a call never recorded is not suppressed.
     */
    fun checkIfLastCallTimeWithinSuppressionTime(apiCallName: String, callTime: Long): Boolean =
        database.apiCallSuppressionTimeStoreQueries
            .checkIfLastCallTimeWithinSuppressionTime(apiCallName, callTime)
            .executeAsOneOrNull() ?: false
}
