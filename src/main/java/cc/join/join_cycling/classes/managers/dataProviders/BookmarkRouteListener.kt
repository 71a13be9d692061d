/*
 * Wraps a caller's listener: an error goes through the provider's handleError mapping, and a
 * success passes the result object on unchanged with no error.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError

class BookmarkRouteListener(private val listener: OnResponseReceivedListener, private val provider: RoutesDataProvider) : OnResponseReceivedListener
{
    override fun onResponseReceived(o: Any?, e: RestError?)
    {
        if (e != null)
        {
            provider.handleError(e, listener)

            return
        }

        listener.onResponseReceived(o, null)
    }
}
