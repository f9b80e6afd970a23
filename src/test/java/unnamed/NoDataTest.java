/*
 * Starts the MIDlet with no feed, so Host points Feed-URL at a port where the read fails and
 * startApp leaves teamOne null. The first displayable is expected to be an alert; once it is
 * dismissed, the list screen shows no boards, fire starts nothing, and the about image keeps its
 * own size on a screen 300 tall.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The app on a 240x300 screen with the feed unreachable.
 */
public class NoDataTest
{
	private static Alert alert;

	@BeforeClass
	public static void start() throws Exception
	{
		Host.start(false, "--resizableDevice", "240", "300");
		alert = (Alert)Host.current();
	}

	@Test
	public void anUnreachableFeedAlertsThenSaysNoConnectionWithNoBoardsAndFireDoesNothing() throws Exception
	{
		assertEquals("Check Your data connection", alert.getString());
		// Dismissing hands the display back to the screen; the loop polls up to 100 times at 50 ms
		// until no alert is current.
		Host.display().commandAction(Alert.DISMISS_COMMAND, Host.current());
		for (int i = 0; i < 100 && Host.current() instanceof Alert; i++)
		{
			Thread.sleep(50);
		}
		MatchScreen screen = (MatchScreen)Host.current();
		screen.keyPressed(-5);
		// With no matches, fire leaves the state at 0.
		assertEquals(0, Host.field(screen, "state"));
		assertNotEquals(Host.colour("board"), Host.pixel(screen, 10, 6));
		// The two lines of red text, centred from row 150 down.
		boolean text = false;
		// Any red pixel across row 158 counts as the message being drawn.
		for (int x = 0; x < 240; x++)
		{
			text |= Host.pixel(screen, x, 158) == 0xFFB30000;
		}
		assertEquals(true, text);
	}

	@Test
	public void screensTwoHundredFortyWideButNot320TallKeepTheAboutImagesSize() throws Exception
	{
		// 200 wide, centred on 240: columns 20 to 219.
		MatchScreen screen = new MatchScreen();
		// -6 opens the about view.
		screen.keyPressed(-6);
		assertEquals(Host.colour("bg"), Host.pixel(screen, 19, 150));
		assertEquals(Host.colour("aboutimage"), Host.pixel(screen, 20, 150));
		assertEquals(Host.colour("bg"), Host.pixel(screen, 220, 150));
	}
}
