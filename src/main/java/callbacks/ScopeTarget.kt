/*
 * Implemented by ResponseCallback and StringResponseCallback, and passed to ApiChannel.send.
 */
package callbacks

// Takes the answer to a message that was sent out.
interface ScopeTarget {
    fun handleReply(message: Any?)
}
