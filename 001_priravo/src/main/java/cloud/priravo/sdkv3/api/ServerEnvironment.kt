package cloud.priravo.sdkv3.api

object ServerEnvironment {
    /**
     * Not referenced by Api, which always builds URLs from STAGING_BASE_URL.
     */
    const val PRODUCTION_BASE_URL = "https://cdn.gateway-vendor.example/api/v2/sdk/gateways"
    const val STAGING_BASE_URL = "https://stagingcdn.gateway-vendor.example/api/v2/sdk/gateways"
}
