/*
 * Declares the SQLDelight query surface for stored geofences, each row holding an id, a geofence
 * string and an actions string. Reads return Query objects that run only when executed, and the
 * mapper overloads let callers build their own type instead of Geofence. Writes take effect when
 * called, and extending Transacter lets callers wrap several of them in one transaction.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface GeofenceQueries : Transacter {
    public fun finAids(): Query<Geofence>

    public fun <T : Any> finAids(mapper: (
    id: Long,
    geofence: String,
    actions: String
    ) -> T): Query<T>

    public fun selectAll(): Query<Geofence>

    public fun <T : Any> selectAll(mapper: (
    id: Long,
    geofence: String,
    actions: String
    ) -> T): Query<T>

    public fun lastInsertedRowId(): Query<Long>

    /**
     * @param geofence NOT NULL
     * @param actions NOT NULL
     */
    public fun insert(
    geofence: String,
    actions: String
    )

    public fun selectWithGeohash(geohash: String): Query<String>

    public fun getActions(geofence: String): Query<String>

    public fun count(): Query<Long>

    /**
     * @param value NOT NULL
     * @param geofence NOT NULL
     */
    public fun update(
    value: String,
    geofence: String
    )

    public fun deleteAll()

    public fun findActionsForTrigger(geofence: String): Query<String>
}
