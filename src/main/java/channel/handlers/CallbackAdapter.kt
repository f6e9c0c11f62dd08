/*
 * Routes every callback to behaviour chosen by the integer type fixed at construction, casting the
 * stored target to whatever that branch needs. handleMessage sends an identifier, plus a string in
 * the default branch, over the target's channel and replies with a result list. handleReply reads
 * replies: a JSON "handled" flag for key events, or an error list or channel failure for reference
 * removal and for each per-class new-instance call. commitContent turns an input-method content
 * request into a content info object handed to the target view, and the remaining overrides pass
 * scope, hint, replay and logging callbacks on to the target. Each cast is unchecked, so type and
 * target must be paired correctly when the adapter is built, or the call fails with
 * ClassCastException.
 */
package channel.handlers

import view.ContentCompat
import view.ContentInfoBuilder
import view.ContentInfoBuilderImpl
import input.ContentInfoApi31
import input.ContentRequest
import keyevent.KeyEventCallback
import messaging.ReplyCallback
import components.ScopeAware
import callbacks.ScopeHolder
import callbacks.ScopeTarget
import values.ValueRequest
import values.ValueProvider
import replay.ReplayRecorderHolder
import bridge.ApiException
import bridge.ApiHandler
import bridge.InstanceHolder
import bridge.InstanceManagerHolder
import bridge.ListenerHandler
import bridge.MessageSender
import bridge.ResponseCallback
import bridge.StringResponseCallback
import widget.WebViewHolder

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.inputmethod.InputConnection

import com.google.android.gms.internal.ads.U

import io.sentry.Hint
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryOptions
import io.sentry.SentryReplayEvent
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.flutter.SentryFlutter
import io.sentry.flutter.SentryFlutterReplayRecorder
import io.sentry.util.HintUtils
import io.sentry.util.LogUtils

import org.json.JSONException
import org.json.JSONObject

// One adapter for many callbacks; [type] selects what each callback does with [target].
class CallbackAdapter(val target: Any?, val type: Int) : ScopeAware,
    ScopeTarget, ScopeCallback, SentryOptions.BeforeSendReplayCallback,
    HintUtils.SentryHintFallback, Scope.IWithPropagationContext, ScopeHolder {

    /**
     * The message must be a List whose first element is a Long identifier. The reply always has
     * one of two shapes: a single null element on success, or three elements (code, message,
     * details) on failure.
     */
    override fun handleMessage(message: Any?, reply: ReplyCallback?) {
        // Type 21 expects an ApiHandler target. Every other type falls to the default branch,
        // expects a ListenerHandler target and a second list element.
        when (type) {
            21 -> {
                val target = this.target as ApiHandler
                run {
                    // These casts run before the try, so a non-list message or a non-Long
                    // identifier (an Int, say) raises ClassCastException to the caller instead of
                    // being wrapped into the reply.
                    val args = message as List<Any?>
                    val identifierArg = args[0] as Long
                    var wrapped: List<Any?>
                    try {
                        // Only an exception thrown while send runs is caught here; any later
                        // result travels through the ResponseCallback built around the same
                        // target.
                        target.binding.channel.send(identifierArg,
                            ResponseCallback(target))
                        // A one-element list holding null is the success shape the receiver checks
                        // for.
                        wrapped = listOf(null)
                    } catch (exception: Throwable) {
                        // ApiException keeps its own code, message and details. Other throwables
                        // map to class name, toString and a cause-plus-stack-trace string:
                        // IllegalStateException("x") becomes ["IllegalStateException",
                        // "java.lang.IllegalStateException: x", "Cause: null, Stacktrace: ..."].
                        wrapped = if (exception is ApiException) {
                            listOf(
                                exception.code,
                                exception.message,
                                exception.details
                            )
                        } else {
                            listOf(
                                exception.javaClass.simpleName,
                                exception.toString(),
                                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(
                                    exception
                                )
                            )
                        }
                    }
                    // The reply is sent only after send has returned or failed; a null reply
                    // throws NullPointerException at this point.
                    reply!!.reply(wrapped)
                }
            }
            else -> {
                // Default branch for every type other than 21; the target must be a
                // ListenerHandler.
                val target = this.target as ListenerHandler
                run {
                    val args = message as List<Any?>
                    val identifierArg = args[0] as Long
                    // Index 1 must hold a String; a one-element list throws
                    // IndexOutOfBoundsException here, before anything is sent.
                    val valueArg = args[1] as String
                    var wrapped: List<Any?>
                    try {
                        // The string travels with the target inside the StringResponseCallback, so
                        // the callback can use it when the channel answers.
                        target.binding.channel.send(identifierArg,
                            StringResponseCallback(valueArg, target))
                        wrapped = listOf(null)
                    } catch (exception: Throwable) {
                        // Error mapping identical to the type 21 branch, so both kinds of caller
                        // decode failures the same way.
                        wrapped = if (exception is ApiException) {
                            listOf(
                                exception.code,
                                exception.message,
                                exception.details
                            )
                        } else {
                            listOf(
                                exception.javaClass.simpleName,
                                exception.toString(),
                                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(
                                    exception
                                )
                            )
                        }
                    }
                    // Same reply rules as above: null on success, a three-element list on failure.
                    reply!!.reply(wrapped)
                }
            }
        }
    }

    /**
     * Reads the answer to an outgoing call. Apart from type 3, every branch treats a List of more
     * than one element as an error triple, a List of zero or one element as success with no
     * action, and anything else, null included, as a channel failure.
     */
    override fun handleReply(message: Any?) {
        when (type) {
            // Here the target is itself a CallbackAdapter whose own target is the
            // KeyEventCallback, so the key-event callback is reached through two levels.
            3 -> {
                val target = this.target as CallbackAdapter
                var handled = false
                // A null message leaves handled false. Only JSONException is caught, so a missing
                // or non-boolean "handled" key is logged and still reports false: {"handled":true}
                // gives onHandled(true), null gives onHandled(false).
                if (message != null) {
                    try {
                        val jsonMessage = message as JSONObject
                        handled = jsonMessage.getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                (target.target as KeyEventCallback).onHandled(handled)
            }
            // Reply to a reference-removal call. Both failure paths only log the identifier of the
            // InstanceHolder target.
            14 -> {
                val identifier = (this.target as InstanceHolder).identifier
                // Elements 0 and 1 are cast to String and element 2 to a nullable String, so an
                // error reply must carry three entries in that order.
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        Result.failure<Unit>(error)
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $identifier"
                        )
                    }
                } else {
                    // A non-list reply means the other side never answered on this channel; the
                    // error built from the channel name uses the "channel-error" code.
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference"
                    val error = ApiException(
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        ""
                    )
                    Result.failure<Unit>(error)
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $identifier"
                    )
                }
            }
            // Reply to the new-instance call for the "AndroidMessage" class. An error list becomes
            // an ApiException passed with the class name and the target's instance manager to U.u;
            // a non-list reply goes to MessageSender.sendError with "channel-error" and a message
            // naming the channel.
            15 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "AndroidMessage", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "AndroidMessage"
                    )
                }
            }
            // Same handling as type 15, for the "Certificate" class name and its channel.
            16 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "Certificate", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "Certificate"
                    )
                }
            }
            // Same handling as type 15, for "ClientCertRequest".
            17 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "ClientCertRequest", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "ClientCertRequest"
                    )
                }
            }
            // Same handling as type 15, for "ConsoleMessage".
            18 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "ConsoleMessage", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "ConsoleMessage"
                    )
                }
            }
            // Same handling as type 15, for "CookieManager".
            19 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "CookieManager", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "CookieManager"
                    )
                }
            }
            // Same handling as type 15, for "CustomViewCallback".
            20 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "CustomViewCallback", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "CustomViewCallback"
                    )
                }
            }
            // Same handling as type 15, for "FileChooserParams".
            22 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "FileChooserParams", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "FileChooserParams"
                    )
                }
            }
            // Same handling as type 15, for "FlutterAssetManager".
            23 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "FlutterAssetManager", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "FlutterAssetManager"
                    )
                }
            }
            // Same handling as type 15, for "GeolocationPermissionsCallback".
            24 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "GeolocationPermissionsCallback", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "GeolocationPermissionsCallback"
                    )
                }
            }
            // Same handling as type 15, for "HttpAuthHandler".
            25 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "HttpAuthHandler", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "HttpAuthHandler"
                    )
                }
            }
            // Same handling as type 15, for "PermissionRequest".
            27 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "PermissionRequest", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.PermissionRequest.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "PermissionRequest"
                    )
                }
            }
            // Same handling as type 15, for "PrivateKey".
            28 -> {
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "PrivateKey", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.PrivateKey.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "PrivateKey"
                    )
                }
            }
            else -> {
                // Every type with no branch of its own here, 21 and 26 among them, lands in this
                // "SslCertificate" branch and so needs an InstanceManagerHolder target.
                val target = this.target as InstanceManagerHolder
                val instanceManager = target.instanceManager

                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ApiException(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        )
                        U.u(error, "SslCertificate", instanceManager)
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.webview_flutter_android.SslCertificate.pigeon_newInstance"
                    MessageSender.sendError(
                        instanceManager,
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        "",
                        "SslCertificate"
                    )
                }
            }
        }
    }

    /**
     * The request is not read; the result is the target itself, cast to ValueProvider, and is null
     * when the target is null.
     */
    override fun getValue(request: ValueRequest?): Any? {
        return this.target as ValueProvider?
    }

    /**
     * Returns true only when the content was taken by the target view. It returns false early when
     * the read-permission request fails.
     */
    fun commitContent(request: ContentRequest, flags: Int, opts: Bundle?): Boolean {
        val target = this.target as WebViewHolder?

        var opts = opts
        // With the grant-read flag, the read permission must be requested before the content is
        // passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 &&
            (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
        ) {
            // When requestPermission throws, the content is never built or passed on; the failure
            // is logged as a warning and false is returned.
            try {
                request.inputContent.requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            // Read only after the permission request succeeded, so the extra always describes
            // content whose permission was already requested.
            val inputContentInfo =
                request.inputContent.getInputContentInfo()
            // The caller's Bundle is copied rather than modified, so the extra added below stays
            // out of it; a null opts gets a fresh Bundle.
            if (opts == null) {
                opts = Bundle()
            } else {
                opts = Bundle(opts)
            }

            // The extra is added only on API 25 and up with the grant-read flag set. Otherwise opts
            // goes through unchanged, possibly null.
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }

        // Read again outside the grant-read block, because below this point the content is built
        // on every API level and for any flags.
        val inputContent = request.inputContent

        // The clip carries exactly one item, the content URI, under the input content's
        // description.
        val clip =
            ClipData(
                inputContent.getDescription(),
                ClipData.Item(inputContent.getContentUri())
            )

        val builder: ContentInfoBuilder
        // API 31 and up uses ContentInfoApi31; older levels fill the compat builder's fields
        // directly. Either way link URI and extras are set afterwards through the shared
        // ContentInfoBuilder interface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Both branches use the input-method source, so the receiver sees the same source
            // whichever builder is picked.
            builder = ContentInfoApi31(clip, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val compatBuilder = ContentInfoBuilderImpl()
            builder = compatBuilder
            compatBuilder.clip = clip
            compatBuilder.source = ContentInfo.SOURCE_INPUT_METHOD
        }
        // The link URI is set on both builders, so callers see the same fields whichever builder
        // was chosen.
        builder.setLinkUri(inputContent.getLinkUri())
        // opts here is either the caller's original Bundle (possibly null) or the copy holding the
        // input-content extra.
        builder.setExtras(opts)

        // True only when performReceiveContent returns null; any non-null result makes the method
        // return false.
        return ContentCompat.performReceiveContent(target, builder.build()) == null
    }

    /**
     * Type 9 reports through the target ILogger that value is not an instance of typeDef. Every
     * other type passes value alone to the target consumer, and typeDef is not used.
     */
    override fun accept(value: Any?, typeDef: Class<*>) {
        when (type) {
            9 -> LogUtils.logNotInstanceOf(typeDef, value, target as ILogger)
            else -> (target as HintUtils.SentryNullableConsumer<Any?>).accept(value)
        }
    }

    /**
     * The target must be an IScope; a newly built PropagationContext is set on it.
     */
    override fun accept(propagationContext: PropagationContext) {
        (target as IScope).setPropagationContext(PropagationContext())
    }

    /**
     * Passes the target, cast to a nullable Map, with the replay event and hint to
     * SentryFlutter.a, and returns its result unchanged; a null result is passed straight back.
     */
    override fun execute(replay: SentryReplayEvent, hint: Hint): SentryReplayEvent? {
        return SentryFlutter.a(target as Map<*, *>?, replay, hint)
    }

    /**
     * Types 4, 5, 6 and 8 hand the target and scope to a static helper on the target's own class.
     * Each accepts a nullable target.
     */
    override fun run(scope: IScope) {
        when (type) {
            4 -> SentryGestureListener.c(target as SentryGestureListener?, scope)
            5 -> BufferCaptureStrategy.d(target as BufferCaptureStrategy?, scope)
            6 -> SessionCaptureStrategy.d(target as SessionCaptureStrategy?, scope)
            8 -> {
                SentryFlutterReplayRecorder.a(target as ReplayRecorderHolder?, scope)
            }
            else -> scope.setPropagationContext(target as PropagationContext)
        }
    }
}
