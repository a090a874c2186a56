/*
 * Equality that treats two nulls as equal and otherwise defers to a.equals(b).
 */
package sizing;

public abstract class ObjectUtils {

	public static boolean objectsEqual(Object a, Object b) {

		return (a == null && b == null) || (a != null && a.equals(b));
	}
}
