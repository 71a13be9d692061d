/*
 * Retrofit adapter factory that matches only methods returning Call<ApiResponse<X>> and passes X
 * on as the body type to decode.
 */
package cc.join.backend

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ApiResultCallAdapterFactory private constructor() : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>,
        retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try other factories for any other return type.
        if (getRawType(returnType) != Call::class.java) {
            return null
        }
        // For Call<ApiResponse<User>>, responseType is ApiResponse<User> and apiResultType becomes
        // User.
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(responseType) != ApiResponse::class.java) {
            return null
        }
        val apiResultType = getParameterUpperBound(0, responseType as ParameterizedType)
        return ApiResultCallAdapter(apiResultType)
    }

    companion object {
        fun create(): ApiResultCallAdapterFactory = ApiResultCallAdapterFactory()
    }
}
