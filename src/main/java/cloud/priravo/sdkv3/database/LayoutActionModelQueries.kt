/*
 * Declares the SQLDelight queries for stored layout actions: insert a row, read the generated id
 * through lastInsertedRowId, load a row by id as LayoutAction or through a custom mapper, and
 * clear the table.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface LayoutActionModelQueries : Transacter {
    fun <T : Any> findTriggersForId(id: Long, mapper: (id: Long, eid: String, trigger: Int, type: Long, suppressionTime: Long?, delay: Long?, content: String, deliveryAt: String?) -> T): Query<T>

    fun findTriggersForId(id: Long): Query<LayoutAction>

    fun lastInsertedRowId(): Query<Long>

    fun insert(
        eid: String,
        trigger: Int,
        type: Long,
        suppressionTime: Long?,
        delay: Long?,
        content: String,
        deliveryAt: String?
    )

    fun deleteAll()
}
