package cc.join.join_cycling.classes.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import java.util.Locale

/**
 * Default implementation of the [LocaleManager] interface.
 * @param context context used to register the receiver.
 * @param localeProvider set locale Provider by default is the current locale.
 * @param intentFilter set IntentFilter by default listen to the changes in the locale.
 */
class DefaultLocaleManager(
        private val context: Context,
        private var localeProvider: () -> Locale = { Locale.getDefault() },
        private val intentFilter: IntentFilter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
) : LocaleManager {

    private var receiver: BroadcastReceiver? = null
    private var localeListener: ((String) -> Unit)? = null

    /**
     * Register broadcast Receiver.
     */
    private fun setupReceiverForLocaleChanges() {
        receiver?.let { context.unregisterReceiver(it) }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The intent's contents are ignored; the locale is read again from localeProvider.
                onLocaleChanged()
            }
        }

        // Delivery goes through the context passed at construction.
        context.registerReceiver(receiver, intentFilter)
    }

    /**
     * Let know the Listener the locale is changed.
     */
    private fun notifyLocaleListener() {
        localeListener?.invoke(getLocale())
    }

    override fun setLocaleListener(onLocaleDidUpdate: (String) -> Unit) {
        localeListener = onLocaleDidUpdate
        // The listener is stored before the receiver is registered, so the first change already
        // finds it.
        setupReceiverForLocaleChanges()
    }

    // Only the language code is returned, e.g. "de" for Locale.GERMANY; the country is dropped.
    override fun getLocale(): String = localeProvider.invoke().language

    /**
     * Notifying locale listener.
     */
    fun onLocaleChanged() = notifyLocaleListener()
}
