/*
 * Runs each CallbackAdapter role once against a Robolectric WebView, a Sentry Scope and a
 * ScopeAware playing the Dart side, and prints the results instead of asserting them. The host
 * call sends the list's first element to the Dart side and wraps the answer. The instance-manager
 * send runs with no Dart side, the gesture callback names the scope's transaction, and the WebView
 * listener consumes the committed image.
 */
package example

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION
import android.view.inputmethod.InputContentInfo
import android.webkit.WebView
import bridge.ApiBinding
import bridge.ApiChannel
import bridge.ApiHandler
import bridge.InstanceManagerHolder
import channel.handlers.CallbackAdapter
import channel.handlers.InputContentHolder
import components.ScopeAware
import input.ContentRequest
import io.sentry.Scope
import io.sentry.SentryOptions
import io.sentry.android.core.internal.gestures.SentryGestureListener
import messaging.ReplyCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import widget.WebViewHolder

// Plays the host: a Dart side on a channel, a Sentry scope and a WebView, and prints what came back.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val channel = ApiChannel(object : ScopeAware {
            override fun handleMessage(message: Any?, reply: ReplyCallback?) {
                println("Dart side got: $message")
                // Every message gets [null], the shape the tests treat as success.
                reply!!.reply(listOf(null))
            }
        })
        val host = object : ApiHandler {
            override val binding = ApiBinding(channel)
            override fun onResponse(response: Any?) = println("host got the answer: $response")
        }
        // Prints the Dart side getting 5, the host getting [null], and the wrapped success [null].
        CallbackAdapter(host, 21).handleMessage(listOf(5L)) { println("reply to the host call: $it") }

        val instanceManager = InstanceManagerHolder { className, error ->
            println("instance error for $className: ${error.code}, ${error.message}")
        }
        // There is no handler, so the channel answers null at once.
        ApiChannel().send(1L, CallbackAdapter(instanceManager, 16))

        val scope = Scope(SentryOptions())
        // Sets the scope's transaction name to checkout-tap.
        CallbackAdapter(SentryGestureListener("checkout-tap"), 4).run(scope)
        println("scope transaction: ${scope.transactionName}")

        val webView = WebView(RuntimeEnvironment.getApplication())
        webView.setOnReceiveContentListener(arrayOf("image/*")) { _, payload ->
            println("WebView received: ${payload.clip.getItemAt(0).uri}")
            // Returning null means the whole payload was taken, so committed prints true.
            null
        }
        // No link URI this time; the two-argument constructor leaves it null.
        val info = InputContentInfo(Uri.parse("content://images/1"), ClipDescription("picture", arrayOf("image/png")))
        val committed = CallbackAdapter(WebViewHolder(webView), 0)
            .commitContent(ContentRequest(InputContentHolder(info)), INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null)
        println("content committed: $committed")
    }
}
