/*
 * Has no members, so any object can serve as one.
 */
package values

interface ValueProvider
