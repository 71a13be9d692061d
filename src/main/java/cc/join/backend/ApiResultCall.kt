/*
 * Wraps a Retrofit call so that each completion, whether a body, an HTTP error or a thrown error,
 * reaches the callback as a successful Response holding an ApiResponse. onResponse passes the raw
 * response to adapt, which classifies it, while onFailure wraps the throwable directly, so callers
 * never see onFailure.
 */
package cc.join.backend

import cc.join.logging.logger
import java.net.UnknownHostException
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ApiResultCall<T>(
    private val delegate: Call<T>
) : Call<ApiResponse<T>> {
    override fun clone(): Call<ApiResponse<T>> {
        // Clones the delegate, so the copy can be enqueued again on its own.
        return ApiResultCall(delegate.clone())
    }

    override fun enqueue(callback: Callback<ApiResponse<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // The lambda runs inside adapt's try block, so errors thrown while reading the
                // response, such as its error body, become Exception results instead of escaping.
                val result = adapt(delegate.request()) { response }
                callback.onResponse(this@ApiResultCall, Response.success(result))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Host lookup failures skip the log but still reach the callback as Exception.
                if (t !is UnknownHostException) {
                    logger.logErrorWithThrowable(
                        "Backend",
                        t,
                        "Request to ${delegate.request().url.encodedPath} failed"
                    )
                }
                callback.onResponse(this@ApiResultCall,
                    Response.success(ApiResponse.Exception(t))
                )
            }
        })
    }

    // Only asynchronous use through enqueue is supported
    override fun execute(): Response<ApiResponse<T>> {
        throw UnsupportedOperationException()
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun isExecuted() = delegate.isExecuted
    override fun isCanceled() = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
