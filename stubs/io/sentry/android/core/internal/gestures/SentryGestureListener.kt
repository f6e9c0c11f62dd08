// Stand-in for Sentry's Android gesture listener (sentry-android-core, an AAR not usable here):
// only the scope callback that names the transaction.
package io.sentry.android.core.internal.gestures

import io.sentry.IScope

/**
 * Sentry's own listener is built from an activity, a hub and Android options; this stub takes only
 * the transaction name that its scope callback sets.
 */
class SentryGestureListener(val transactionName: String) {
    companion object {
        fun c(listener: SentryGestureListener?, scope: IScope) {
            scope.setTransaction(listener!!.transactionName)
        }
    }
}
