/*
 * Implementers own a binding whose channel their calls use.
 */
package bridge

// Sends calls on its binding's channel and takes their answers.
interface ApiHandler {
    val binding: ApiBinding

    fun onResponse(response: Any?)
}
