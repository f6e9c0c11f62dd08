// Stand-in for Sentry's Flutter replay recorder (the Flutter plugin, not served as a jar):
// only the scope callback that copies the scope's replay id into the holder.
package io.sentry.flutter

import io.sentry.IScope
import replay.ReplayRecorderHolder

object SentryFlutterReplayRecorder {
    fun a(holder: ReplayRecorderHolder?, scope: IScope) {
        holder!!.replayId = scope.replayId
    }
}
