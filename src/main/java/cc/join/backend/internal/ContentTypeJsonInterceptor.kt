package cc.join.backend.internal

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Each request is rebuilt with "Content-Type" and "application/json" passed to header, then continues
 * down the chain.
 */
internal object ContentTypeJsonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header("Content-Type", "application/json").build()
    )
}
