package cc.join.features.base

/**
 * Interface for getting the responses from the ViewModel functions to the Fragment
 */
fun interface OnResponseReceivedListener {
    /**
     * Function called everytime a response from a VieModel is received. If there is no error
     * the error argument is equal to null. Otherwise it includes the error description
     * @param response The response object, of generic type that depends on the function that
     * has been called
     * @param error The error object that is of type RestError
     */
    fun onResponseReceived(response: Any?, error: RestError?)
}
