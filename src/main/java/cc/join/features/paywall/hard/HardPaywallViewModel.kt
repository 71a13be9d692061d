/*
 * Defines the paywall view model contract: a state stream that is loading, loaded with prices, or
 * in error, plus the actions the screen calls. Loaded turns a yearly price into display strings,
 * and Events passes subscribe, restore and dismiss actions to the host.
 */
package cc.join.features.paywall.hard

import androidx.lifecycle.ViewModel
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.flow.StateFlow

abstract class HardPaywallViewModel : ViewModel() {
    abstract val state: StateFlow<State>

    abstract fun onDismissRequested()

    abstract fun onSubscribeClicked()

    abstract fun onRetry()

    abstract fun onRestoreClicked()

    sealed class State {
        data object Loading : State()

        data class Loaded(
            val currencySymbol: String,
            val yearlyPriceUnits: Double,
            val savePercentage: Double,
        ) : State() {
            /**
             * Computed in init from the constructor values, so they are left out of equals,
             * hashCode and copy's parameters.
             */
            val monthlyPrice: String
            val yearlyPrice: String
            val reviewImageUrls: List<String>

            /**
             * Truncates to at most two decimals, drops trailing zeros and uses the default
             * locale's separator. For example, 59.99 gives "59.99" yearly, and 59.99 / 12 =
             * 4.9991… gives "4.99" monthly; 60 gives "60" and "5".
             */
            private val priceFormat =
                DecimalFormat("#.##").apply { roundingMode = RoundingMode.DOWN }

            init {
                monthlyPrice =
                    priceFormat.format(yearlyPriceUnits / 12.0)
                yearlyPrice = priceFormat.format(yearlyPriceUnits)
                reviewImageUrls = (1..5).map {
                    "https://cdn.example/review-images/$it.png"
                }
            }
        }

        data class Error(
            val message: String?
        ) : State()
    }

    interface Events {
        fun onSubscribeClicked()

        fun onRestoreClicked()

        fun onDismissRequested()
    }
}
