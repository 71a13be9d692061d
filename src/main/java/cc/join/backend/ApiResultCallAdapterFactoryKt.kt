/*
 * Turns a Retrofit response into an ApiResponse and exposes that conversion publicly as adapt,
 * under the JVM class name set here.
 */
@file:JvmName("ApiResultCallAdapterFactoryKt")

package cc.join.backend

import cc.join.logging.logger
import okhttp3.Request
import retrofit2.HttpException
import retrofit2.Response

private fun <T> toApiResponse(request: Request, function: () -> Response<T>): ApiResponse<T> {
    try {
        val response = function()
        val data = response.body()
        // A 2xx status with a null body is also a Failure, e.g. 204 gives Failure(204, message).
        if (response.isSuccessful && data != null) {
            return ApiResponse.Success(data)
        } else {
            logger.logDebug("Backend", "${request.url.encodedPath} returned ${response.code()} ${response.errorBody()?.string()}")
            return ApiResponse.Failure(response.code(), response.message())
        }
    } catch (e: HttpException) {
        logger.logErrorWithThrowable("Backend", e, "Request to ${request.url.encodedPath} failed")
        return ApiResponse.Failure(e.code(), e.message())
    } catch (e: Throwable) {
        logger.logErrorWithThrowable("Backend", e, "Request to ${request.url.encodedPath} failed")
        return ApiResponse.Exception(e)
    }
}

fun <T> adapt(request: Request, function: () -> Response<T>): ApiResponse<T> {
    return toApiResponse(request, function)
}
