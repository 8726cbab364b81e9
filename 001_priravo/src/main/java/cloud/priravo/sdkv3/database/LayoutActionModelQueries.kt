package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface LayoutActionModelQueries : Transacter {
    /**
     * Mapper receives suppressionTime as non-null, while insert accepts it as nullable.
     */
    fun <T : Any> findTriggersForId(id: Long, mapper: (id: Long, eid: String, trigger: Int, type: Long, suppressionTime: Long, delay: Long?, deliveryAt: String, content: String) -> T): Query<T>

    /**
     * Overload that maps each row to a LayoutAction.
     */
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
