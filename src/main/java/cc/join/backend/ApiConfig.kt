package cc.join.backend

/**
 * The private constructor forces use of create, which fixes both URLs: the settings named below
 * where they are set, else the code's own.
 */
class ApiConfig private constructor(
    val baseUrl: String,
    val appStatusUrl: String,
    val userAgent: String,
) {
    companion object {
        /** Names of the settings that point the URLs elsewhere, e.g. at a stand-in on this machine. */
        const val BASE_URL_SETTING = "JOIN_API_BASE_URL"
        const val STATUS_URL_SETTING = "JOIN_STATUS_URL"

        fun create(userAgent: String): ApiConfig {
            return ApiConfig(
                baseUrl = urlSetting(BASE_URL_SETTING, "https://api.service.example"),
                appStatusUrl = urlSetting(STATUS_URL_SETTING, "https://appstatus.service.example"),
                userAgent = userAgent
            )
        }
    }
}

/**
 * The URL a setting gives: the Java system property [name], else the environment variable [name],
 * else [default].
 */
fun urlSetting(name: String, default: String): String =
    System.getProperty(name) ?: System.getenv(name) ?: default
