/*
 * Drives CallbackAdapter over an ApiChannel whose Dart side is played by a ScopeAware that the
 * test installs. Each test installs that handler with dartSide, or clears it, before sending,
 * because the channel answers null when no handler is set. sent collects what reached the Dart
 * side, and each host or listener keeps its own list of answers. Host calls go through
 * handleMessage and come back wrapped in a list: [null] for success, or three strings for an
 * error. Instance callbacks are driven directly through channel.send.
 */
package channel.handlers

import android.util.Log
import bridge.ApiBinding
import bridge.ApiChannel
import bridge.ApiException
import bridge.ApiHandler
import bridge.InstanceHolder
import bridge.InstanceManagerHolder
import bridge.ListenerHandler
import components.ScopeAware
import messaging.ReplyCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ChannelMessagesTest {
    /**
     * Shared by the Dart side and every binding, and starts with no handler.
     */
    private val channel = ApiChannel()
    private val sent = mutableListOf<Any?>()

    // The Dart side: records what it gets and answers with [answer], or throws it.
    private fun dartSide(answer: Any?) {
        channel.handler = object : ScopeAware {
            override fun handleMessage(message: Any?, reply: ReplyCallback?) {
                sent.add(message)
                // Throwing inside handleMessage makes ApiChannel.send throw, which is how the
                // error tests reach the adapter's error reply.
                if (answer is Throwable) throw answer
                // The !! never fails here, because ApiChannel.send always passes a reply lambda.
                reply!!.reply(answer)
            }
        }
    }

    private val host = object : ApiHandler {
        override val binding = ApiBinding(channel)
        val responses = mutableListOf<Any?>()
        override fun onResponse(response: Any?) {
            responses.add(response)
        }
    }

    /**
     * Runs the host call through an adapter built with 21. If the adapter never replies, wrapped
     * stays null and the cast to List throws.
     */
    private fun call(message: List<Any?>): List<*> {
        var wrapped: Any? = null
        CallbackAdapter(host, 21).handleMessage(message) { wrapped = it }
        return wrapped as List<*>
    }

    @Test
    fun hostCallSendsTheLongAndRepliesSuccess() {
        dartSide("pong")
        // The list's first element, 5L, is what reaches the Dart side, and success comes back as a
        // one-element list holding null.
        assertEquals(listOf(null), call(listOf(5L)))
        assertEquals(listOf<Any?>(5L), sent)
        assertEquals(listOf<Any?>("pong"), host.responses)
    }

    @Test
    fun hostCallErrorsReplyWithThreeFields() {
        dartSide(ApiException("bad", "went wrong", "more"))
        // An ApiException comes back as its code, message and details, in that order.
        assertEquals(listOf("bad", "went wrong", "more"), call(listOf(5L)))

        // Any other throwable comes back as its simple class name, its toString, then its cause
        // and stack trace; the cause here is null.
        dartSide(IllegalStateException("boom"))
        val wrapped = call(listOf(5L))
        assertEquals("IllegalStateException", wrapped[0])
        assertEquals("java.lang.IllegalStateException: boom", wrapped[1])
        // Only the start is compared, since the stack trace text depends on the call path.
        assertTrue(wrapped[2] as String, (wrapped[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: boom"))
    }

    @Test
    fun listenerCallSendsTheLongAndPassesTheStringOn() {
        dartSide("pong")
        val responses = mutableListOf<Any?>()
        val listener = object : ListenerHandler {
            override val binding = ApiBinding(channel)
            override fun onResponse(value: String, response: Any?) {
                responses.add(value to response)
            }
        }
        var wrapped: Any? = null
        // 7L is sent, while "x" is not sent but comes back paired with the Dart answer.
        CallbackAdapter(listener, 7).handleMessage(listOf(7L, "x")) { wrapped = it }
        assertEquals(listOf(null), wrapped)
        assertEquals(listOf<Any?>(7L), sent)
        assertEquals(listOf<Any?>("x" to "pong"), responses)
    }

    @Test
    fun removeStrongReferenceLogsFailuresOnly() {
        // Used as the ScopeTarget of channel.send; its identifier, 42, appears in the log.
        val adapter = CallbackAdapter(InstanceHolder(42L), 14)
        // [null] counts as success and logs nothing. The error list and the null from a missing
        // handler each log once, which gives two lines.
        dartSide(listOf(null))
        channel.send(42L, adapter)
        dartSide(listOf("code", "message", null))
        channel.send(42L, adapter)
        channel.handler = null
        channel.send(42L, adapter)

        val logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar")
        assertEquals(2, logs.size)
        logs.forEach {
            assertEquals(Log.ERROR, it.type)
            assertEquals("Failed to remove Dart strong reference with identifier: 42", it.msg)
        }
    }

    @Test
    fun newInstanceErrorsGoToTheInstanceManager() {
        val errors = mutableListOf<List<Any?>>()
        // Records each error as class name, code, message and details so that one comparison
        // covers all of them.
        val holder = InstanceManagerHolder { className, error ->
            errors.add(listOf(className, error.code, error.message, error.details))
        }
        dartSide(listOf(null))
        // Each send gets a new adapter built with 15.
        channel.send(1L, CallbackAdapter(holder, 15))
        dartSide(listOf("code", "message", "details"))
        channel.send(1L, CallbackAdapter(holder, 15))
        // With no handler the answer is null, which becomes a channel-error naming the class's
        // pigeon_newInstance channel.
        channel.handler = null
        channel.send(1L, CallbackAdapter(holder, 15))
        // Built with 99, the adapter reports the class name SslCertificate in the expected list.
        channel.send(1L, CallbackAdapter(holder, 99))

        val prefix = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android."
        assertEquals(
            listOf(
                listOf("AndroidMessage", "code", "message", "details"),
                listOf("AndroidMessage", "channel-error", prefix + "AndroidMessage.pigeon_newInstance'.", ""),
                listOf("SslCertificate", "channel-error", prefix + "SslCertificate.pigeon_newInstance'.", "")
            ),
            errors
        )
    }
}
