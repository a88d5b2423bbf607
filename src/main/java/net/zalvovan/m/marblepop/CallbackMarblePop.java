package net.zalvovan.m.marblepop;

/**
 * Events of the notice and promotion dialogs; viewType says which one.
 */
public interface CallbackMarblePop {
	void onOpened(MarblePop.ViewType viewType);

	void onRewarded(MarblePop.ViewType viewType);

	void onClosed(MarblePop.ViewType viewType);

	void onFailed(MarblePop.ViewType viewType);
}
