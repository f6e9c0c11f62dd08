/*
 * The String is fixed at construction, so each answer reaches ListenerHandler.onResponse paired
 * with that same String.
 */
package bridge

import callbacks.ScopeTarget

// Passes the channel's answer, with the String that was sent, to the handler.
class StringResponseCallback(private val value: String, private val handler: ListenerHandler) :
    ScopeTarget {
    override fun handleReply(message: Any?) {
        handler.onResponse(value, message)
    }
}
