/*
 * Builds OkHttp clients whose requests all carry JSON Content-Type and Accept headers; the second
 * variant also sets User-Agent and a per-request Authorization header.
 */
package cc.join.backend.internal

import cc.join.config.BuildConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal object HttpClientFactory {
    fun createDefaultClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(ContentTypeJsonInterceptor)
        .addInterceptor(AcceptJsonInterceptor)
        .build()

    fun createClient(
        userAgent: String,
        authorizationProvider: () -> String,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(ContentTypeJsonInterceptor)
        .addInterceptor(AcceptJsonInterceptor)
        .addInterceptor(UserAgentInterceptor(userAgent))
        .addInterceptor(AuthorizationInterceptor(authorizationProvider))
        .apply {
            // Added only in debug builds and added last, so it sees the request after the other
            // interceptors have run; BASIC logs request and response lines without headers.
            if (BuildConfig.debug) {
                addInterceptor(
                    HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BASIC
                    },
                )
            }
        }
        .build()
}
