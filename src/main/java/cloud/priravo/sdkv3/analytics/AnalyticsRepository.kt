/*
 * Declares AnalyticsRepository as an empty class with no members or state.
 */
package cloud.priravo.sdkv3.analytics

class AnalyticsRepository
