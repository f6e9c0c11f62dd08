/*
 * Like ApiHandler, but each answer comes back paired with a String.
 */
package bridge

// Sends calls that carry a String on its binding's channel and takes their answers.
interface ListenerHandler {
    val binding: ApiBinding

    fun onResponse(value: String, response: Any?)
}
