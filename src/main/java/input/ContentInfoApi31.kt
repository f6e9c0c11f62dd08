/*
 * Wraps android.view.ContentInfo.Builder, created from the clip and source at construction. The
 * link URI and extras pass straight through, and build returns the platform ContentInfo.
 * Constructing it needs API 31.
 */
package input

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import view.ContentInfoBuilder

// From API 31: builds the platform's ContentInfo.
class ContentInfoApi31(clip: ClipData, source: Int) : ContentInfoBuilder {
    private val builder = ContentInfo.Builder(clip, source)

    override fun setLinkUri(uri: Uri?) {
        builder.setLinkUri(uri)
    }

    override fun setExtras(extras: Bundle?) {
        builder.setExtras(extras)
    }

    override fun build(): Any = builder.build()
}
