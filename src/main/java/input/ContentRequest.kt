/*
 * Carries the committed content that commitContent takes as its request.
 */
package input

import channel.handlers.InputContentHolder

class ContentRequest(val inputContent: InputContentHolder)
