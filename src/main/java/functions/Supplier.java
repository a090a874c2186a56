/*
 * Declares a no-argument function returning an Object, typed as a Kotlin Function.
 */
package functions;

import kotlin.Function;

public interface Supplier extends Function {
	Object invoke();
}
