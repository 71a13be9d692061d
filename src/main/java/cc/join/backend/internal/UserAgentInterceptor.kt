package cc.join.backend.internal

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The same user agent string is attached to every request through header.
 */
internal class UserAgentInterceptor(
    private val userAgent: String,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header("User-Agent", userAgent).build()
    )
}
