/*
 * A missing or unreadable answer reaches it as false, as KeyEventAndValueTest shows.
 */
package keyevent

// Told whether the other side handled a key event.
fun interface KeyEventCallback {
    fun onHandled(handled: Boolean)
}
