/*
 * An interface with one lookup, whose request parameter may be null.
 */
package callbacks

import values.ValueRequest

// Supplies a value on request.
interface ScopeHolder {
    fun getValue(request: ValueRequest?): Any?
}
