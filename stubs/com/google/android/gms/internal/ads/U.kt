// Stand-in for a helper of the app's ads library that no registry serves:
// it sends an error about an instance to the instance manager.
package com.google.android.gms.internal.ads

import bridge.ApiException
import bridge.MessageSender

object U {
    fun u(error: ApiException, className: String, instanceManager: MessageSender) {
        instanceManager.send(className, error)
    }
}
