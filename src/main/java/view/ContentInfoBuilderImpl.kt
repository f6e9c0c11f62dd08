/*
 * Records the link and extras given through the interface and returns itself from build, so the
 * payload's fields are read straight off this object.
 */
package view

import android.content.ClipData
import android.net.Uri
import android.os.Bundle

// Below API 31: the payload is this builder's own fields.
class ContentInfoBuilderImpl : ContentInfoBuilder {
    /**
     * clip and source have no interface setter, so callers assign them directly.
     */
    var clip: ClipData? = null
    var source: Int = 0
    var link: Uri? = null
        private set
    var extras: Bundle? = null
        private set

    override fun setLinkUri(uri: Uri?) {
        link = uri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    override fun build(): Any = this
}
