/*
 * Wraps the MessageSender that instance-creation errors are sent to.
 */
package bridge

class InstanceManagerHolder(val instanceManager: MessageSender)
