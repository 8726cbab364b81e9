/*
 * Turns calls on Api into results that never throw to the caller. sendAnalytics and retrieveLayout
 * return an ApiResult variant, checkAId returns a Boolean and getSettings returns a nullable
 * value. Each call reads from api.idStorage whether the SDK is enabled at that moment. Every
 * Throwable, including the deliberate "SDK not enabled" throw, is logged with the TAG prefix and
 * converted into the failure value.
 */
package cloud.priravo.sdkv3.api.services

import cloud.priravo.sdkv3.api.Api
import cloud.priravo.sdkv3.api.model.AnalyticsRequestApiModel
import cloud.priravo.sdkv3.api.model.ApiResult
import cloud.priravo.sdkv3.api.model.ApiResult.HttpError
import cloud.priravo.sdkv3.api.model.ApiResult.IOError
import cloud.priravo.sdkv3.api.model.ApiResult.NotModified
import cloud.priravo.sdkv3.api.model.ApiResult.Success
import cloud.priravo.sdkv3.api.model.LayoutApiModel
import cloud.priravo.sdkv3.logger.Logger
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

/**
 * The class holds no mutable state of its own, so calls may run in any order and each one rechecks
 * enablement.
 */
class ApiService(
    private val api: Api,
    private val logger: Logger) {

    companion object {
        private const val TAG = "ApiService"
    }

    /**
     * A disabled SDK sends nothing: as in retrieveLayout, the throw is caught below and the caller
     * gets IOError instead of Success.
     */
    suspend fun sendAnalytics(analyticsRequestApiModel: AnalyticsRequestApiModel): ApiResult<HttpResponse> {
        return try {
            if (!api.idStorage.isEnabled()) {
                throw RuntimeException("SDK not enabled")
            }
            val result = api.sendAnalytics(analyticsRequestApiModel)
            val httpStatus = result.status
            // Checked again after the response arrives, so disabling during the call also yields
            // IOError.
            if (!api.idStorage.isEnabled()) {
                IOError(RuntimeException("SDK not enabled"))
            } else if (httpStatus.isSuccess()) {
                logger.log("$TAG Analytics sent successfully")
                Success(result)
            } else {
                logger.logError("$TAG HTTP error while trying to send analytics", httpStatus.value)
                HttpError(httpStatus.value)
            }
        } catch (e: Throwable) {
            logger.logError("$TAG Error while sending analytics:", e)
            IOError(e)
        }
    }

    /**
     * Enablement is checked only after the response arrives, so the request is sent even while the
     * SDK is disabled and the answer is then false. An exception, including one from reading the
     * advertising identifier, also yields false.
     */
    suspend fun checkAId(triggerId: String): Boolean {
        return try {
            val advId = api.idStorage.getAdvertisingIdentifier()
            val result = api.checkAid(advId, triggerId)
            val httpStatus = result.status
            logger.log("$TAG CheckAID status: ${httpStatus.value}")
            httpStatus.isSuccess() && api.idStorage.isEnabled()
        } catch (e: Throwable) {
            logger.logError("$TAG Error while calling checkAID:", e)
            false
        }
    }

    /**
     * The order of checks is: enabled, then status class, then the body. A failing body parse
     * therefore becomes IOError even after a 2xx status.
     */
    suspend fun retrieveLayout(): ApiResult<LayoutApiModel> {
        return try {
            if (!api.idStorage.isEnabled()) {
                throw RuntimeException("SDK not enabled")
            }
            val response = api.retrieveLayout()
            val httpStatus = response.status
            if (!httpStatus.isSuccess()) {
                // A 304 is not a 2xx status, so it is split out inside the failure branch and
                // becomes NotModified instead of HttpError.
                if(httpStatus == HttpStatusCode.NotModified) {
                    logger.log("$TAG Cached layout obtained")
                    NotModified()
                } else {
                    logger.logError("$TAG HTTP error while trying to send analytics", httpStatus.value)
                    HttpError(httpStatus.value)
                }
            } else {
                logger.log("$TAG Layout retrieved successfully")
                val layout = response.body<LayoutApiModel>()
                Success(layout)
            }
        } catch (e: Throwable) {
            logger.logError("$TAG Error while retrieving layout:", e)
            IOError(e)
        }
    }

    /**
     * The result is the settings response on success, or null on failure.
     */
    suspend fun getSettings() = try {
        // Only a thrown error becomes null. Whatever api.getSettings returns is passed through
        // unchanged, and the inferred return type is that type made nullable.
        api.getSettings()
    } catch (e: Throwable) {
        logger.logError("$TAG Error while retrieving settings:", e)
        e.printStackTrace()
        null
    }

}
