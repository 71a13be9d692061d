/*
 * Holds a backend call's outcome as a body, an HTTP failure with code and message, or a thrown
 * error.
 */
package cc.join.backend

sealed class ApiResponse<T> {
    data class Success<T>(val data: T) : ApiResponse<T>()
    data class Failure<T>(val code: Int, val message: String?) : ApiResponse<T>()

    /**
     * An unexpected error, e.g., no connection, unable to decode response, etc.
     */
    data class Exception<T>(val throwable: Throwable) : ApiResponse<T>()

    /**
     * Applies f only to Success; the other cases are rebuilt unchanged under type R.
     */
    fun <R> map(f: (T) -> R): ApiResponse<R> =
        when (val r = this) {
            is Success -> Success(f(r.data))
            is Failure -> Failure(r.code, r.message)
            is Exception -> Exception(r.throwable)
        }

    /**
     * Gives null for both error cases.
     */
    fun getOrNull(): T? =
        when (val r = this) {
            is Success -> r.data
            is Failure -> null
            is Exception -> null
        }
}
