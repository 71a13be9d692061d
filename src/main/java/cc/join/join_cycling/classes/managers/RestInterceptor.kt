/*
 * Adds every entry of a fixed header map to each outgoing OkHttp request.
 */
package cc.join.join_cycling.classes.managers

import okhttp3.Interceptor
import okhttp3.Response

class RestInterceptor(private val headersMap:Map<String,Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // Each value is cast to String, and addHeader keeps any existing header with the same
        // name.
        headersMap.keys.iterator().forEach { key ->
            requestBuilder.addHeader(key, headersMap[key] as String)
        }
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
