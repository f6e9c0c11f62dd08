/*
 * Routes a message to the ScopeAware set as handler and turns its ReplyCallback answer into a
 * ScopeTarget reply. A handler that throws makes send throw.
 */
package bridge

import callbacks.ScopeTarget
import components.ScopeAware

// The channel to the Dart side; [handler] listens on its far end.
class ApiChannel(var handler: ScopeAware? = null) {

    /** Hands [message] to the handler; its answer, or null when nobody listens, goes to [callback]. */
    fun send(message: Any?, callback: ScopeTarget) {
        // The local copy lets Kotlin smart-cast the mutable property.
        val handler = this.handler
        if (handler == null) {
            callback.handleReply(null)
        } else {
            handler.handleMessage(message) { reply -> callback.handleReply(reply) }
        }
    }
}
