/*
 * Declares a three-argument function over Objects, typed as a Kotlin Function.
 */
package functions;

import kotlin.Function;

public interface TernaryFunction extends Function {
	Object apply( Object param1, Object param2, Object param3 );
}
