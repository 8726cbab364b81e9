/*
 * Declares a single read-only string property, get, that implementers supply.
 */
package cloud.priravo.sdkv3.api

interface UserAgent {
    val get: String
}
