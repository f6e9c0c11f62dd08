/*
 * Sends key-event answers through nested CallbackAdapters and checks how they reach a
 * KeyEventCallback, then checks getValue. The outer adapter is the ScopeTarget given to
 * ApiChannel.send, and the inner one wraps the callback.
 */
package channel.handlers

import bridge.ApiChannel
import components.ScopeAware
import keyevent.KeyEventCallback
import messaging.ReplyCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import values.ValueProvider

@RunWith(RobolectricTestRunner::class)
class KeyEventAndValueTest {
    private val handled = mutableListOf<Boolean>()
    /**
     * The outer adapter is built with 3 around an inner one built with 0, and the inner one holds
     * the KeyEventCallback.
     */
    private val adapter = CallbackAdapter(CallbackAdapter(KeyEventCallback { handled.add(it) }, 0), 3)

    // A channel whose Dart side answers every message with [answer].
    private fun answering(answer: Any?) = ApiChannel(object : ScopeAware {
        override fun handleMessage(message: Any?, reply: ReplyCallback?) {
            reply!!.reply(answer)
        }
    })

    @Test
    fun keyEventAnswerReachesTheCallback() {
        answering(JSONObject("{\"handled\":true}")).send("event", adapter)
        assertEquals(listOf(true), handled)
    }

    @Test
    fun missingOrUnreadableAnswerCountsAsNotHandled() {
        ApiChannel().send("event", adapter)
        // A null answer gives false without a log. JSON that lacks handled gives false and logs
        // once, hence exactly one log line.
        answering(JSONObject("{}")).send("event", adapter)
        assertEquals(listOf(false, false), handled)
        val logs = ShadowLog.getLogsForTag("KeyEventChannel")
        assertEquals(1, logs.size)
        assertTrue(logs[0].msg, logs[0].msg.startsWith("Unable to unpack JSON message: "))
    }

    @Test
    fun getValueReturnsTheProvider() {
        val provider = object : ValueProvider {}
        // With a null request, the wrapped provider itself comes back.
        assertSame(provider, CallbackAdapter(provider, 0).getValue(null))
    }
}
