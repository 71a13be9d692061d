package cc.join.features.base

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class that allows to implement a polyfill for the AsyncTask class. To use code from this class implement
 * an async task passing through the two generic types (the Input is the type provided to the doInBackground
 * method, while the Output is the result of such method). Then override the doInBackground and onPostExecute
 * functions as would be done on an AsyncTask
 * @param backgroundContext The context used for the background processing
 * @param mainContext The context used for the execution (in Android it is the Main Thread)
 */
abstract class CoroutineAsyncTask<Input, Output>(
    private val backgroundContext: CoroutineContext = Dispatchers.IO,
    private val mainContext: CoroutineContext = Dispatchers.Main,
) {
    /**
     * GlobalScope ties the launched work to no lifecycle. Override getScope to bind the task to a
     * scope whose cancellation also cancels it.
     */
    private val scope: CoroutineScope = GlobalScope
    /**
     * This flag is never reset, so each instance can be executed at most once.
     */
    private val running: AtomicBoolean = AtomicBoolean(false)

    /**
     * Runs on backgroundContext. Its return value is handed to onPostExecute on mainContext.
     */
    abstract fun doInBackground(input: Input): Output

    /**
     * Executes the task that is provided by doInBackground.
     * @param input The input for the async task
     */
    fun execute(input: Input) {
        // We check if we can start the task, and throw an illegal state exception if
        // the task is either running or it has already been executed
        if (running.get()) {
            throw IllegalStateException("Task ${javaClass.name} is running or has already been executed")
        }
        // mark the task as started, so that it cannot be executed again
        running.compareAndSet(false, true)
        // execute the backgroundContext in a coroutine
        getScope().launch(mainContext) {
            // withContext suspends the main-context coroutine until doInBackground returns. If
            // doInBackground throws, onPostExecute is not called.
            val output = withContext(backgroundContext) {
                doInBackground(input)
            }
            onPostExecute(output)
        }
    }

    /**
     * @return The coroutine scope used to launch the task
     */
    open fun getScope(): CoroutineScope {
        // Subclasses may return a narrower scope than the shared default.
        return scope
    }

    /**
     * Executes when background task is completed
     */
    open fun onPostExecute(output: Output) {

    }

}
