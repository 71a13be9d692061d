/*
 * Overwrites each request's Authorization header, then passes the request on.
 */
package cc.join.backend.internal

import okhttp3.Interceptor
import okhttp3.Response

internal class AuthorizationInterceptor(
    private val authorizationProvider: () -> String,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The provider runs per request, so a changed token applies to later calls.
        val request = chain.request().newBuilder().header("Authorization", authorizationProvider()).build()
        return chain.proceed(request)
    }
}
