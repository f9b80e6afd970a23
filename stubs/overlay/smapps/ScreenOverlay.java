// Stand-in for the ad/promotion overlay library, which can't be had: no banner, no ads, a plain
// "Loading..." text, and every other call does nothing.
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class ScreenOverlay
{
	private static ScreenOverlay instance;

	public static ScreenOverlay getInstance(MIDlet midlet, int width, int height, Canvas canvas,
			ScreenListener listener, boolean rfwp)
	{
		if (instance == null)
		{
			instance = new ScreenOverlay();
		}
		return instance;
	}

	public int getTopHeight()
	{
		return 0;
	}

	/**
	 * Draws a plain "Loading..." and returns false: there is no animation left to play.
	 */
	public boolean drawLoading(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.drawString("Loading...", graphics.getClipWidth() / 2, graphics.getClipHeight() / 2,
				Graphics.HCENTER | Graphics.TOP);
		return false;
	}

	public void draw(Graphics graphics, int x, int y)
	{
	}

	public void setEnabled(boolean enabled)
	{
	}

	public void setLoading(boolean loading)
	{
	}

	public void setFocus(boolean focus, boolean down)
	{
	}

	public void updateCanvas(Canvas canvas)
	{
	}

	public void keyPressed(int keyCode)
	{
	}

	public void pointerPressed(int x, int y)
	{
	}
}
