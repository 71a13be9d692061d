/*
 * Retrofit adapter that reports the body type to decode and wraps each created call in
 * ApiResultCall.
 */
package cc.join.backend

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

internal class ApiResultCallAdapter(
    private val responseType: Type
) : CallAdapter<Type, Call<ApiResponse<Type>>> {

    override fun responseType() = responseType

    override fun adapt(call: Call<Type>): Call<ApiResponse<Type>> {
        return ApiResultCall(call)
    }
}
