/*
 * Runs the app on a device profile from a file and checks that the screen's last pixel stays
 * background in both the list and the detail view, then drives the back command twice through the
 * display.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sensiblemobiles.menu.AppMidlet;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The app on a host that says it is a Nokia Asha 501 (176x220).
 */
public class Asha501Test
{
	@Test
	public void backCommandLeavesAMatchThenEndsTheMidletAndNoBottomRightIconIsDrawn() throws Exception
	{
		Host.start(true, "--device", "device/asha501.xml");
		MatchScreen screen = (MatchScreen)Host.current();
		// (175, 219) is the bottom-right pixel of a 176x220 screen.
		assertEquals(Host.colour("bg"), Host.pixel(screen, 175, 219));
		// -5 is the fire key, which opens the selected match.
		screen.keyPressed(-5);
		Host.awaitLoaded(screen);
		assertEquals(Boolean.TRUE, Host.field(screen, "detailMode"));
		assertEquals(Host.colour("bg"), Host.pixel(screen, 175, 219));

		Command back = (Command)Host.field(screen, "backCommand");
		Host.display().commandAction(back, screen);
		assertEquals(Boolean.FALSE, Host.field(screen, "detailMode"));
		// The second back comes from the list, so no context should remain registered for the
		// MIDlet.
		Host.display().commandAction(back, screen);
		assertNull(MIDletBridge.getMIDletContext(AppMidlet.md));
	}
}
