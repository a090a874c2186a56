package views;

/**
 * Something a view holds until the view is disposed; ViewUtils.addDisposable gives it to a view.
 */
public interface Disposable {
	void dispose();
}
