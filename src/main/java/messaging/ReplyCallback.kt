/*
 * ApiChannel.send supplies one as a lambda that forwards to the ScopeTarget given to send.
 */
package messaging

// Takes the answer to a message that came in.
fun interface ReplyCallback {
    fun reply(reply: Any?)
}
