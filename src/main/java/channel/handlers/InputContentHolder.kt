/*
 * Wraps an InputContentInfo and exposes its parts through getters. requestPermission forwards to
 * the platform, which grants temporary read access to the content URI.
 */
package channel.handlers

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

// Content that an IME commits: its URI, description, optional link and read permission.
class InputContentHolder(private val info: InputContentInfo) {
    fun requestPermission() {
        info.requestPermission()
    }

    fun getInputContentInfo(): InputContentInfo = info

    fun getDescription(): ClipDescription = info.description

    fun getContentUri(): Uri = info.contentUri

    fun getLinkUri(): Uri? = info.linkUri
}
