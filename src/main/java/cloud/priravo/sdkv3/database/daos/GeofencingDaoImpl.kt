/*
 * Implements GeofencingDao, which declares no members to implement.
 */
package cloud.priravo.sdkv3.database.daos

class GeofencingDaoImpl : GeofencingDao {
}
