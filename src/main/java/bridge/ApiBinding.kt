/*
 * Ties a handler to the ApiChannel its calls travel on.
 */
package bridge

class ApiBinding(val channel: ApiChannel)
