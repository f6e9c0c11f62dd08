// Stand-in for Sentry's Android replay buffer strategy (sentry-android-replay, an AAR not usable
// here): only the scope callback that sets the replay id.
package io.sentry.android.replay.capture

import io.sentry.IScope
import io.sentry.protocol.SentryId

/**
 * Sentry's strategy is built from options and services, and its replay id changes as it records;
 * in this stub the id is fixed at construction.
 */
class BufferCaptureStrategy(val currentReplayId: SentryId) {
    companion object {
        fun d(strategy: BufferCaptureStrategy?, scope: IScope) {
            scope.replayId = strategy!!.currentReplayId
        }
    }
}
