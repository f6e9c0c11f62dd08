/*
 * Receives an ApiException together with a class name. sendError builds that exception from code,
 * message and details, then passes it on with the class name.
 */
package bridge

// Where errors about instances shared with the Dart side go.
fun interface MessageSender {
    fun send(className: String, error: ApiException)

    companion object {
        fun sendError(
            sender: MessageSender,
            code: String,
            message: String?,
            details: String?,
            className: String
        ) {
            sender.send(className, ApiException(code, message, details))
        }
    }
}
