package views;

import android.support.v4.media.session.CastHelper;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * ViewUtils keeps one holder per view under the holder tag key and creates it on demand.
 */
final class DisposableHolder {

	private final ArrayList disposables = new ArrayList();

	public DisposableHolder() {
	}

	public final void dispose() {

		int i = CollectionsKt.getLastIndex( disposables);
		if( -1 < i ) {
			// the last element is handed on, then the call ends in a NullPointerException
			CastHelper.cast( disposables.get(i) );
			throw null;
		}
	}
}
