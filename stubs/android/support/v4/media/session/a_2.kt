// Stand-in for a helper of the app's support library that no registry serves:
// it wraps an error as a failed Result.
package android.support.v4.media.session

object a_2 {
    fun f(error: Throwable): Result<Nothing> = Result.failure(error)
}
