/*
 * Holds the int tag keys ViewUtils uses for a view's DisposableHolder and its boolean flag.
 */
package views;

public abstract class TagIds {

	static public int flagTagId = 2131230968;
	static public int holderTagId = 2131231074;

}
