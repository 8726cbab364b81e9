package cloud.priravo.sdkv3.api

object ServerEnvironment {
    /**
     * Not referenced by Api, which builds URLs on baseUrl.
     */
    const val PRODUCTION_BASE_URL = "https://cdn.gateway-vendor.example/api/v2/sdk/gateways"
    const val STAGING_BASE_URL = "https://stagingcdn.gateway-vendor.example/api/v2/sdk/gateways"

    /**
     * STAGING_BASE_URL, unless the system property cloud.priravo.baseUrl names another; read on
     * every request.
     */
    val baseUrl: String
        get() = System.getProperty("cloud.priravo.baseUrl", STAGING_BASE_URL)
}
