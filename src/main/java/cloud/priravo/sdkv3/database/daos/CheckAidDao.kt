/*
 * Records target groups in the checkAidCache table and answers whether a group is present, passing
 * each call to the generated queries.
 */
package cloud.priravo.sdkv3.database.daos

import cloud.priravo.sdkv3.database.ProxiCloudDatabase

class CheckAidDao(val database: ProxiCloudDatabase) {
    fun insert(targetGroup: String) {
        database.checkAidCacheQueries.insert(targetGroup)
    }

    fun delete(targetGroup: String) {
        database.checkAidCacheQueries.delete(targetGroup)
    }

    fun checkAidInTargetGroup(targetGroup: String) : Boolean {
        // executeAsOne throws if the query yields no row or several.
        return database.checkAidCacheQueries.checkAidInGroup(targetGroup).executeAsOne()
    }
}
