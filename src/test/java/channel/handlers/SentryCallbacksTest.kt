/*
 * Checks CallbackAdapter in Sentry callback roles: hint fallback, propagation-context callback,
 * replay filter and scope callback. Each test pairs a wrapped object with a number, builds the
 * adapter and calls the Sentry interface method directly. All tests share one Scope built from
 * default SentryOptions and run without the Android runner.
 */
package channel.handlers

import io.sentry.Hint
import io.sentry.ILogger
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SentryReplayEvent
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.protocol.SentryId
import io.sentry.util.HintUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import replay.ReplayRecorderHolder

class SentryCallbacksTest {
    private val scope = Scope(SentryOptions())

    @Test
    fun hintFallbackLogsForType9AndElseHandsTheValueOn() {
        val logged = mutableListOf<String>()
        // Records, formatted, only the messages from the vararg log overload, which is the one the
        // fallback is expected to use.
        val logger = object : ILogger {
            override fun log(level: SentryLevel, message: String, vararg args: Any?) {
                logged.add(String.format(message, *args))
            }
            override fun log(level: SentryLevel, message: String, throwable: Throwable?) {}
            override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) {}
            override fun isEnabled(level: SentryLevel?) = true
        }
        val hint = HintUtils.createWithTypeCheckHint("text")
        // The hint holds a String, not a Number, so runIfHasType skips the consumer and calls the
        // fallback with the value and the wanted class.
        HintUtils.runIfHasType(hint, Number::class.java, {}, CallbackAdapter(logger, 9))
        assertEquals(listOf("java.lang.String is not java.lang.Number"), logged)

        val consumed = mutableListOf<Any?>()
        val consumer = HintUtils.SentryNullableConsumer<Any?> { consumed.add(it) }
        // Built with 0 around a consumer, the fallback passes the String on to that consumer
        // instead of logging.
        HintUtils.runIfHasType(hint, Number::class.java, {}, CallbackAdapter(consumer, 0))
        assertEquals(listOf<Any?>("text"), consumed)
    }

    @Test
    fun propagationCallbackStartsANewTrace() {
        val before = scope.propagationContext.traceId
        // The scope hands its propagation context to the adapter, and the changed trace id shows
        // that a new context replaced it.
        scope.withPropagationContext(CallbackAdapter(scope, 0))
        assertNotEquals(before, scope.propagationContext.traceId)
    }

    @Test
    fun replayFilterTagsTheEventWithTheOptions() {
        val replay = SentryReplayEvent()
        // The same event object comes back, tagged with each option as key and value.
        assertSame(replay, CallbackAdapter(mapOf("quality" to "high"), 0).execute(replay, Hint()))
        assertEquals("high", replay.getTag("quality"))
    }

    @Test
    fun scopeCallbacksSetWhatTheirTypeSelects() {
        // Each run below sets one scope field from the wrapped object; the expected field differs
        // with the number.
        CallbackAdapter(SentryGestureListener("tap"), 4).run(scope)
        assertEquals("tap", scope.transactionName)

        val bufferId = SentryId()
        CallbackAdapter(BufferCaptureStrategy(bufferId), 5).run(scope)
        assertEquals(bufferId, scope.replayId)

        val sessionId = SentryId()
        CallbackAdapter(SessionCaptureStrategy(sessionId), 6).run(scope)
        assertEquals(sessionId, scope.replayId)

        val holder = ReplayRecorderHolder()
        // Copies the scope's replay id, last set from sessionId, into the holder.
        CallbackAdapter(holder, 8).run(scope)
        assertEquals(sessionId, holder.replayId)

        val context = PropagationContext()
        CallbackAdapter(context, 0).run(scope)
        // The scope takes the given context, so the two trace ids match.
        assertEquals(context.traceId, scope.propagationContext.traceId)
    }
}
