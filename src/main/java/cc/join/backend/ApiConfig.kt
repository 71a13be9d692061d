package cc.join.backend

/**
 * The private constructor forces use of create, which fixes both URLs.
 */
class ApiConfig private constructor(
    val baseUrl: String,
    val appStatusUrl: String,
    val userAgent: String,
) {
    companion object {
        fun create(userAgent: String): ApiConfig {
            return ApiConfig(
                baseUrl = "https://api.service.example",
                appStatusUrl = "https://appstatus.service.example",
                userAgent = userAgent
            )
        }
    }
}
