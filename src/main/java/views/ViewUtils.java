/*
 * Attaches Disposables to views through a DisposableHolder stored as a view tag, which is created
 * on first use. Its dispose methods run the holders across a whole subtree or across a group's
 * direct children. setFlag stores a boolean under a second tag key.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;
import androidx.core.view.ViewKt;

import java.util.Iterator;

public abstract class ViewUtils {

	private static final int holderTagKey = TagIds.holderTagId;
	private static final int flagTagKey = TagIds.flagTagId;

	public static final void disposeTree(View view) {

		// getAllViews yields the view itself and every descendant. A view with no holder gets an
		// empty one tagged on before it is disposed.
		Iterator iterator = ViewKt.getAllViews(view).iterator();
		while (iterator.hasNext()) {

			getTagHolder((View) iterator.next()).dispose();
		}
	}

	public static final void disposeChildren(ViewGroup view) {

		Iterator iterator = ViewGroupKt.getChildren(view).iterator();

		while (iterator.hasNext()) {

			getTagHolder((View) iterator.next()).dispose();
		}
	}

	private static final DisposableHolder getTagHolder(View view) {

		DisposableHolder tag = (DisposableHolder) view.getTag(holderTagKey);
		if (tag == null) {

			tag = new DisposableHolder();
			view.setTag(holderTagKey, tag);
		}

		return tag;
	}

	public static final void addDisposable(View view, Disposable disposable) {
		getTagHolder(view).add(disposable);
	}

	public static final void setFlag(View view, boolean flag) {
		view.setTag(flagTagKey, flag);
	}
}
