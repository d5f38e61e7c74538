/*
 * Input processor whose callbacks all return one shared flag. When the flag is on, it reports
 * every key, touch, mouse and scroll event as handled, so in a libGDX InputMultiplexer later
 * processors never get them. When it is off, all events pass through.
 */
package com.mitetro.games.cuteanimalmvp.TouchEventListener;

import com.badlogic.gdx.InputProcessor;

/* Input listener that will capture all input received when enabled. */
public class CaptureListener implements InputProcessor
{
	/**
	 * Starts false, so input passes through until setCaptureAllInput(true) is called.
	 */
	private boolean captureAllInput = false;

	public void setCaptureAllInput(boolean captureAllInput)
	{
		this.captureAllInput = captureAllInput;
	}

	@Override
	public boolean keyDown(int keycode)
	{
		return captureAllInput;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		return captureAllInput;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return captureAllInput;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		return captureAllInput;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		return captureAllInput;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		return captureAllInput;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		return captureAllInput;
	}

	@Override
	public boolean scrolled(float amountX, float amountY)
	{
		return captureAllInput;
	}

}
