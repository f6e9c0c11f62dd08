/*
 * Gives ContentCompat the WebView that receives committed content.
 */
package widget

import android.webkit.WebView

class WebViewHolder(val webView: WebView)
