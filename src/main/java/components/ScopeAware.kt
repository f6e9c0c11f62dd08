/*
 * Set as ApiChannel.handler; the reply parameter is typed nullable.
 */
package components

import messaging.ReplyCallback

// Handles a message that came in; its answer goes to [reply].
interface ScopeAware {
    fun handleMessage(message: Any?, reply: ReplyCallback?)
}
