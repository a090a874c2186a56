/*
 * Declares a one-argument function over Objects, typed as a Kotlin Function.
 */
package functions;

import kotlin.Function;

public interface UnaryFunction extends Function {
	Object apply( Object param );
}
