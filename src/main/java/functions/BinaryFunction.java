/*
 * Declares a two-argument function over Objects, typed as a Kotlin Function.
 */
package functions;

import kotlin.Function;

public interface BinaryFunction extends Function {
	Object apply( Object param1, Object param2 );
}
