/*
 * Two implementations: ContentInfoApi31 from API 31, and ContentInfoBuilderImpl below it.
 */
package view

import android.net.Uri
import android.os.Bundle

// Builds the payload that a view receives as content.
interface ContentInfoBuilder {
    fun setLinkUri(uri: Uri?)

    fun setExtras(extras: Bundle?)

    fun build(): Any
}
