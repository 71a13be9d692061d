/*
 * Holds one fixed set of riding simulation values, shared through getDefault. The private
 * constructor means no other set can be built.
 */
package cc.join.connections.peripherals

class IndoorBikeSimulationParameters private constructor(
    val mass: Double,
    val windSpeed: Double,
    val gradePercent: Double,
    val rollingResistance: Double,
    val dragCoefficient: Double
) {
    
    companion object {
        private val DEFAULT = IndoorBikeSimulationParameters(
            mass = 75.0,
            windSpeed = 0.0,
            gradePercent = 1.0,
            rollingResistance = 0.004,
            dragCoefficient =  0.6
        )

        fun getDefault() = DEFAULT
    }

}
