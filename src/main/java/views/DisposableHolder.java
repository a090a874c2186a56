/*
 * Keeps the Disposable objects ViewUtils attaches to one view and disposes all of them on demand.
 */
package views;

import java.util.ArrayList;

final class DisposableHolder {

	private final ArrayList disposables = new ArrayList();

	public DisposableHolder() {
	}

	public final void add(Disposable disposable) {

		disposables.add( disposable );
	}

	/**
	 * Entries stay in the list after disposal, so a second call disposes each one again.
	 */
	public final void dispose() {

		// the last element added is disposed first
		for( int i = disposables.size() - 1; i >= 0; i-- ) {
			( (Disposable) disposables.get(i) ).dispose();
		}
	}
}
