/*
 * Carries the identifier that strong-reference removal failures are logged with.
 */
package bridge

class InstanceHolder(val identifier: Long)
