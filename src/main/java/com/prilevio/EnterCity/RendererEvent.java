package com.prilevio.EnterCity;

/**
 * A touch or pinch event queued to the GL thread: the four-value form goes to the renderer's
 * dispatchMouseEvent, the five-value form (with the scale factor times 10000) to dispatchScaleEvent.
 */
class RendererEvent implements Runnable {
	private final EnterGameRenderer renderer;
	private final int action;
	private final int posX;
	private final int posY;
	private final int value;
	private final boolean scale;

	RendererEvent(EnterGameRenderer renderer, int action, int posX, int posY) {
		this(renderer, action, posX, posY, 0, false);
	}

	RendererEvent(EnterGameRenderer renderer, int action, int posX, int posY, int value) {
		this(renderer, action, posX, posY, value, true);
	}

	private RendererEvent(EnterGameRenderer renderer, int action, int posX, int posY, int value, boolean scale) {
		this.renderer = renderer;
		this.action = action;
		this.posX = posX;
		this.posY = posY;
		this.value = value;
		this.scale = scale;
	}

	@Override
	public void run() {
		if (scale) {
			renderer.dispatchScaleEvent(action, posX, posY, value);
		} else {
			renderer.dispatchMouseEvent(action, posX, posY);
		}
	}
}
