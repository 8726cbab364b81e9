/*
 * Sealed outcome of an API call; only Success carries data, and its T : Any bound rules out null.
 */
package cloud.priravo.sdkv3.api.model

sealed interface ApiResult<T> {
    class Success<T : Any>(val data: T) : ApiResult<T>
    class NotModified<T> : ApiResult<T>
    class HttpError<T>(val code:Int, val message: String? = null) : ApiResult<T>
    class IOError<T>(val e: Throwable) : ApiResult<T>
}
