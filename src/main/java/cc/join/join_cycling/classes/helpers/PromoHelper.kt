/*
 * Checks whether the current device may take part in a promo and registers it if so, reporting
 * every outcome only through local broadcasts on the application context. checkPromoEligibility
 * reads the Firebase instance token and asks PromosDataProvider for the promo status. An ELIGIBLE
 * answer chains into registerPromo with the same token and campaign, which ends in a
 * just-registered, not-registered or data-error broadcast. Other status answers end in a
 * not-eligible or data-error broadcast. No state is kept between calls, and each request gets a
 * new data provider.
 */
package cc.join.join_cycling.classes.helpers

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.PromosDataProvider
import cc.join.join_cycling.classes.models.promo.PromoResponse

import com.google.firebase.iid.FirebaseInstanceId

class PromoHelper {

    /**
     * Sends the data-error action; a null message is replaced by the generic error string, so
     * receivers always get text in the extra.
     */
    private fun broadcastDataError(message: String?) {
        val intent = Intent("dataErrorProducedPromoLB").apply {
            putExtra(
                    "dataErrorPromoMessage",
                    message ?: JOINApplication.appContext.getString(R.string.generic_error)
            )
        }
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }

    private fun registerPromo(promoId: String, userToken: String?, campaign: String?) {
        PromosDataProvider().promoRegister(promoId, userToken, campaign, object: OnResponseReceivedListener{
            override fun onResponseReceived(result: Any?, error: RestError?) {
                // A null result or one of another type becomes null here, so its null status falls
                // through to the else branch.
                val response = result as? PromoResponse
                when (response?.status) {
                    PromoResponse.Status.SUCCESS -> {
                        val intent = Intent("userJustRegisteredPromoLB")
                        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                    }

                    PromoResponse.Status.FAILURE -> {
                        broadcastNotRegistered(response?.reason)
                    }

                    else -> {
                        // Reached for a missing response or an unlisted status; with no RestError
                        // either, the generic error text is broadcast.
                        broadcastDataError(error?.description)
                    }
                }
            }
        })
    }

    /**
     * Both branches send the same action and differ only in the extra: the server reason's
     * message, or the default promo reason text when no reason came back.
     */
    private fun broadcastNotEligible(reason: PromoResponse.Reason?) {
        val intent = Intent("userNotEligiblePromoLB")
        reason?.let {
            intent.putExtra("notEligiblePromoMessage", reason.message)
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
        } ?: run {
            intent.putExtra("notEligiblePromoMessage", JOINApplication.appContext.getString(R.string.promo_default_reason))
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
        }
    }

    /**
     * Same pattern as broadcastNotEligible, with its own action and extra key.
     */
    private fun broadcastNotRegistered(reason: PromoResponse.Reason?) {
        val intent = Intent("userNotRegisteredPromoLB")
        reason?.let {
            intent.putExtra("notRegisteredPromoMessage", reason.message)
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
        } ?: run {
            intent.putExtra("notRegisteredPromoMessage", JOINApplication.appContext.getString(R.string.promo_default_reason))
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
        }
    }

    fun checkPromoEligibility(promoId: String, campaign: String?) {
        // The token may be null and is passed on as is; it is read once, so the status check and
        // any later registration use the same value.
        val userToken = FirebaseInstanceId.getInstance().token

        PromosDataProvider().promoStatus(promoId, userToken, object: OnResponseReceivedListener{
            override fun onResponseReceived(result: Any?, error: RestError?) {
                val response = result as? PromoResponse
                when(response?.status) {
                    PromoResponse.Status.ELIGIBLE -> {
                        registerPromo(promoId, userToken, campaign)
                    }
                    PromoResponse.Status.NOT_ELIGIBLE -> {
                        broadcastNotEligible(response?.reason)
                    }
                    else -> {
                        broadcastDataError(error?.description)
                    }
                }
            }
        })
    }
}
