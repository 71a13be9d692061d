/*
 * Carries a REST error as a description with an optional status code.
 */
package cc.join.join_cycling.classes.models.error

data class RestError (
    var statusCode: Int?,
    var description: String
)
