/*
 * Creates Retrofit instances on one fixed base URL, with ApiResult call adaptation and the
 * parameter string converter.
 */
package cc.join.backend.internal

import cc.join.backend.ApiResultCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal class RetrofitFactory(
    private val baseUrl: String,
) {
    /**
     * Retrofit rejects a base URL whose path lacks a trailing slash.
     */
    fun create(client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(ApiResultCallAdapterFactory.create())
            .addConverterFactory(QueryAndPathStringConverterFactory())
            .build()
}
