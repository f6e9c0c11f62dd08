// Stand-in for Sentry's Flutter plugin (not served as a jar): only the replay filter, which
// sets each option as a tag on the replay event.
package io.sentry.flutter

import io.sentry.Hint
import io.sentry.SentryReplayEvent

object SentryFlutter {
    fun a(options: Map<*, *>?, replay: SentryReplayEvent, hint: Hint): SentryReplayEvent? {
        options?.forEach { (key, value) -> replay.setTag(key.toString(), value.toString()) }
        return replay
    }
}
