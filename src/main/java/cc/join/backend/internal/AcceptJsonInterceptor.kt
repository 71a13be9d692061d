package cc.join.backend.internal

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Each request is rebuilt with "Accept" and "application/json" passed to header, then continues down
 * the chain.
 */
internal object AcceptJsonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header("Accept", "application/json").build()
    )
}
