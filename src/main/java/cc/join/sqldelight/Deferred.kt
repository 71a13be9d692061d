/*
 * Holds a value that is built lazily, at most once, and runs suspending work on it in a chosen
 * coroutine context; map derives new deferred values without resolving anything early.
 */
package cc.join.sqldelight

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

public class Deferred<T>(
  private val value: Lazy<T>,
  private val coroutineContext: CoroutineContext
) {

  private fun resolveLazy(): T {
    return value.value
  }

  public suspend fun <R> execute(
    context: CoroutineContext,
    f: suspend (T) -> R
  ): R {
    // The lazy value is resolved inside withContext, so a slow first build runs on the given
    // context rather than on the caller's.
    return withContext(context) {
      f(resolveLazy())
    }
  }

  public suspend fun <R> executeInDefault(f: suspend (T) -> R): R {
    return execute(coroutineContext, f)
  }

  public fun <R> map(f: (T) -> R): Deferred<R> {
    return create(coroutineContext) { f(resolveLazy()) }
  }

}

public fun <T> create(coroutineContext: CoroutineContext, f: () -> T): Deferred<T> {
  return Deferred(lazy(f), coroutineContext)
}

public fun <T> createDefault(f: () -> T): Deferred<T> {
  return Deferred(lazy(f), Dispatchers.Default)
}
