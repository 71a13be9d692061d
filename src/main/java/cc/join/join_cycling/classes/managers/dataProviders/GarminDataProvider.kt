/*
 * Loads Garmin routes from the REST backend through DefaultRestManager, either one route by id or
 * a page of PAGE_SIZE routes. Responses come in as raw strings, are parsed with Gson, and each
 * route is checked with isComplete. Any parse or validation failure is reported as GENERAL_ERROR.
 * Request errors go through handleRouteError, which may swap in a localized description. The
 * caller's listener always gets exactly one callback, with either a value or a RestError.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.models.routes.GarminRoute
import org.json.JSONException
import org.json.JSONObject

class GarminDataProvider {

    fun getGarminRouteDetail(id: String, onResponseReceivedListener: OnResponseReceivedListener) {
        // The id is inserted into the path as given, without encoding.
        DefaultRestManager.enqueueSimpleRequest(String.format("/v2/garminRoutes/%s", id), object: OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // On error, the body is handed to handleRouteError and no route is parsed.
                error?.let {
                    handleRouteError(it, response, onResponseReceivedListener)
                    return
                }

                // A parse failure and a route that fails isComplete() both end in GENERAL_ERROR.
                val garminRoute = try { GsonHelper.buildDeserializerGson().fromJson(response as? String, GarminRoute::class.java) } catch (e: Exception) { null }

                if (garminRoute == null || !garminRoute.isComplete()) {
                    onResponseReceivedListener.onResponseReceived(null, RestError(
                            null,
                            JOINApplication.appContext.getString(R.string.GENERAL_ERROR)
                    ))

                    return
                }

                onResponseReceivedListener.onResponseReceived(garminRoute, null)
            }
        })
    }

    /**
     * page is passed through unchanged. Which number is the first page depends on the backend.
     */
    fun getRoutesPage(page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest("/v2/garminRoutes?page=$page&perPage=$PAGE_SIZE", object: OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                handleRoutesPage(response, error, onResponseReceivedListener)
            }
        })
    }

    private fun handleRoutesPage(response: Any?, error: RestError?, onResponseReceivedListener: OnResponseReceivedListener) {
        error?.let {
            handleRouteError(it, response, onResponseReceivedListener)
            return
        }

        // A non-string or malformed body gives null and falls through to GENERAL_ERROR.
        val body = try { JSONObject(response as? String) } catch (e: Exception) { null }

        body?.let {
            // -1 marks a missing or non-numeric total. Both total and data must be present for a
            // result.
            val total = it.optInt("total", -1)
            val data = it.optJSONArray("data")

            if (total != -1 && data != null) {
                val garminRoutes = try {
                    GsonHelper.buildDeserializerGson().fromJson(data.toString(), Array<GarminRoute>::class.java)
                } catch (e: Exception) {
                    null
                }

                var areGarminRoutesValid = true
                // One incomplete route rejects the whole page. An empty data array counts as
                // valid.
                garminRoutes?.forEach {
                    areGarminRoutesValid = areGarminRoutesValid && it.isComplete()
                }

                if (garminRoutes != null && areGarminRoutesValid) {
                    // E.g. {"total":45,"data":[20 routes]} gives Pair(45, array of 20
                    // GarminRoute).
                    onResponseReceivedListener.onResponseReceived(Pair(total, garminRoutes), null)
                    return
                }
            }
        }

        // Reached when the body, total, data or route parsing fails, or when any route is
        // incomplete.
        onResponseReceivedListener.onResponseReceived(null, RestError(
                null,
                JOINApplication.appContext.getString(R.string.GENERAL_ERROR)
        ))
    }

    private fun handleRouteError(error: RestError, response: Any?, onResponseReceivedListener: OnResponseReceivedListener) {
        // Only errors that have a status code and a body whose description is a JSON object get a
        // new description. All others pass through unchanged.
        error.statusCode?.let {
            val json = try { JSONObject(response as? String) } catch (e: JSONException) { null }

            if (json?.optJSONObject("description") != null) {
                // copy keeps the rest of the error's fields. A 404 becomes routeNoRoute and any
                // other status becomes GENERAL_ERROR.
                onResponseReceivedListener.onResponseReceived(null, error.copy(description = when (it) {
                    404 -> JOINApplication.appContext.getString(R.string.routeNoRoute)
                    else -> JOINApplication.appContext.getString(R.string.GENERAL_ERROR)
                }))

                return
            }
        }

        onResponseReceivedListener.onResponseReceived(null, error)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
