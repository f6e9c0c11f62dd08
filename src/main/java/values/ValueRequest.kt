/*
 * A marker with no members, used as ScopeHolder.getValue's parameter type.
 */
package values

interface ValueRequest
