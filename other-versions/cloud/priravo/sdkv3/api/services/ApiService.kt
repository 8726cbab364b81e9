/*
 * Wraps the network calls of Api into results callers can branch on: analytics and layout calls
 * return an ApiResult, the aid check returns a Boolean and settings return a nullable value. The
 * analytics and layout calls check the enabled flag in idStorage before sending, and the analytics
 * call checks it again after the response arrives. Every thrown failure becomes IOError, false or
 * null, so no exception reaches the caller.
 */
package cloud.priravo.sdkv3.api.services

import cloud.priravo.sdkv3.api.Api
import cloud.priravo.sdkv3.api.model.AnalyticsRequestApiModel
import cloud.priravo.sdkv3.api.model.ApiResult
import cloud.priravo.sdkv3.api.model.LayoutApiModel
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

internal class ApiService(
    private val api: Api,
) {

    suspend fun sendAnalytics(analyticsRequestApiModel: AnalyticsRequestApiModel): ApiResult<HttpResponse> {
        return try {
            // Throwing here sends a disabled SDK into the catch below, so the caller gets IOError
            // and no request goes out.
            if (api.idStorage.isEnabled.not()) throw RuntimeException("SDK not enabled")
            val response: HttpResponse = api.sendAnalytics(analyticsRequestApiModel)

            val statusCode = response.status
            // Checked again, so disabling during the request also yields an IOError.
            if (api.idStorage.isEnabled.not()) {
                ApiResult.IOError(RuntimeException("SDK not enabled"))
            } else if (statusCode.isSuccess()) {
                ApiResult.Success(response)
            } else {
                ApiResult.HttpError(
                    statusCode = statusCode.value
                )
            }
        } catch (t: Throwable) {
            ApiResult.IOError(t)
        }
    }

    suspend fun checkAid(triggerId: String): Boolean {
        return try {
            val response: HttpResponse = api.checkAid(api.idStorage.advertisingIdentifier, triggerId)
            // True only when the status is 2xx and the SDK is still enabled once the response
            // arrives; any thrown error gives false.
            response.status.isSuccess() && api.idStorage.isEnabled
        } catch (e: Throwable) {
            false
        }
    }

    suspend fun retrieveLayout(): ApiResult<LayoutApiModel> {
        return try {
            if (api.idStorage.isEnabled.not()) throw RuntimeException("SDK not enabled")
            val response: HttpResponse = api.retrieveLayout(emptyMap())

            val statusCode = response.status

            if (statusCode.isSuccess().not()) {
                // isSuccess covers only 2xx, so 304 lands in the failure branch and is picked out
                // here to become NotModified rather than HttpError.
                if (statusCode == HttpStatusCode.NotModified) {
                    ApiResult.NotModified()
                } else {
                    ApiResult.HttpError(
                        statusCode = statusCode.value
                    )
                }
            } else {
                // If the body cannot be deserialized, the exception is caught below and returned
                // as IOError.
                val responseObject: LayoutApiModel = response.body()
                ApiResult.Success(responseObject)
            }
        } catch (t: Throwable) {
            ApiResult.IOError(t)
        }
    }

    /**
     * On an Exception this returns null instead of settings.
     */
    suspend fun getSettings(): Any? {
        return try {
            api.getSettings()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }
}
