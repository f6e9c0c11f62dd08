/*
 * Lets an ApiHandler serve as the ScopeTarget that ApiChannel.send answers.
 */
package bridge

import callbacks.ScopeTarget

// Passes the channel's answer to the handler.
class ResponseCallback(private val handler: ApiHandler) : ScopeTarget {
    override fun handleReply(message: Any?) {
        handler.onResponse(message)
    }
}
