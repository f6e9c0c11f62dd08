/*
 * Checks CallbackAdapter.commitContent, which hands an IME's committed content to a real WebView.
 * listen installs a receive-content listener for image types. true comes back only when that
 * listener takes the whole payload. The first test inspects the payload the WebView got, and the
 * second checks both ways content can be left over.
 */
package channel.handlers

import android.content.ClipDescription
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.OnReceiveContentListener
import android.view.inputmethod.InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION
import android.view.inputmethod.InputContentInfo
import android.webkit.WebView
import input.ContentRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import widget.WebViewHolder

@RunWith(RobolectricTestRunner::class)
class CommitContentTest {
    private val contentUri = Uri.parse("content://images/1")
    private val linkUri = Uri.parse("https://example.org/1")
    /**
     * The link URI is set so that the payload's linkUri can be compared.
     */
    private val info = InputContentInfo(contentUri, ClipDescription("picture", arrayOf("image/png")), linkUri)
    private val request = ContentRequest(InputContentHolder(info))
    private val webView = WebView(RuntimeEnvironment.getApplication())
    private val adapter = CallbackAdapter(WebViewHolder(webView), 0)

    private fun listen(listener: OnReceiveContentListener) =
        webView.setOnReceiveContentListener(arrayOf("image/*"), listener)

    @Test
    fun webViewReceivesTheContentWithPermissionExtra() {
        var received: ContentInfo? = null
        // Returning null tells the view that all content was consumed.
        listen { _, payload -> received = payload; null }
        val opts = Bundle().apply { putString("caller", "kept") }

        // The grant-read flag and opts are passed in, and opts must come back untouched.
        assertTrue(adapter.commitContent(request, INPUT_CONTENT_GRANT_READ_URI_PERMISSION, opts))

        val payload = received!!
        assertEquals(contentUri, payload.clip.getItemAt(0).uri)
        assertEquals("picture", payload.clip.description.label)
        assertEquals(linkUri, payload.linkUri)
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, payload.source)
        assertEquals("kept", payload.extras!!.getString("caller"))
        // The same object, not a copy: the extras carry the very InputContentInfo of the request.
        assertSame(info, payload.extras!!.getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", InputContentInfo::class.java))
        // The key went into a copy of the extras, not into the caller's bundle.
        assertFalse(opts.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"))
    }

    @Test
    fun contentLeftOverGivesFalse() {
        // No listener yet, so the view leaves the content and the call gives false.
        assertFalse(adapter.commitContent(request, 0, null))
        // Returning the payload unchanged leaves all of it, so the call gives false again.
        listen { _, payload -> payload }
        assertFalse(adapter.commitContent(request, 0, null))
    }
}
