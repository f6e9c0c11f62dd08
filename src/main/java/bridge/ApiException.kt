package bridge

// An error with the three fields that the Dart side reads: code, message and details.
class ApiException(val code: String, override val message: String?, val details: String?) :
    RuntimeException(message)
