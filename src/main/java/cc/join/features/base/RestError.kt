package cc.join.features.base

/**
 * Error that is received after responses associated to the DAO classes. Contains the status code,
 * which is optionally null, and the description to be provided to the user.
 */
data class RestError(val statusCode: Int?, val description: String)
