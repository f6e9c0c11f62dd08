/*
 * Delivers a built content payload to a WebView on API 31 and up, where the payload is a platform
 * ContentInfo.
 */
package view

import android.os.Build
import android.view.ContentInfo
import widget.WebViewHolder

object ContentCompat {
    /** Hands [payload] to the held view; returns what it left, null when it took all. */
    fun performReceiveContent(holder: WebViewHolder?, payload: Any): Any? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The holder must not be null here, and the cast throws unless payload is the
            // ContentInfo that ContentInfoApi31 builds.
            return holder!!.webView.performReceiveContent(payload as ContentInfo)
        }
        // Below API 31 no view takes content, so all of it is left.
        return payload
    }
}
