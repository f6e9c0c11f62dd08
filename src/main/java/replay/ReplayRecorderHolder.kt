/*
 * Null until set; the tests copy the scope's replay id into it.
 */
package replay

import io.sentry.protocol.SentryId

// Holds the replay id that the Flutter replay recorder records under.
class ReplayRecorderHolder {
    var replayId: SentryId? = null
}
