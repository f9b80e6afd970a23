/*
 * The whole class shares one start of the MIDlet against the feed. Most tests build a fresh
 * MatchScreen, which reads AppMidlet's static match arrays, so their selection and scroll start
 * over. Private screen fields are read by reflection through Host.field, and painted pixels are
 * compared with the first-pixel colours of the resource images. Tests that change AppMidlet's
 * static arrays put them back in a finally block, since later tests read the same arrays.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.menu.AppMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The app on a 240x320 touch screen against the feed stand-in: boards start at y 5, 79 apart,
 * 9 from the left and 218 wide.
 */
public class MatchListTest
{
	/**
	 * The screen the MIDlet showed first, used only by the listing test.
	 */
	private static MatchScreen started;

	@BeforeClass
	public static void start() throws Exception
	{
		Host.start(true, "--resizableDevice", "240", "320");
		started = (MatchScreen)Host.current();
	}

	/**
	 * Returning the screen lets presses nest: press(press(s, -2), -5) moves down first, then
	 * fires.
	 */
	private static MatchScreen press(MatchScreen screen, int keyCode)
	{
		screen.keyPressed(keyCode);
		return screen;
	}

	@Test
	public void startListsTheFeedsMatchesOnBoardsWithAboutAndExitIcons() throws Exception
	{
		// Five matches in the order the data file lists them.
		assertArrayEquals(new String[] {"Alpha", "Gamma", "Eps", "Eta", "Iota"}, AppMidlet.teamOne);
		// Only four boards fit: the fifth would start at 5 + 4*79 = 321, below the 320-pixel
		// screen; (10, 6 + 79*i) sits one pixel inside each board's top-left corner.
		for (int i = 0; i < 4; i++)
		{
			assertEquals(Host.colour("board"), Host.pixel(started, 10, 6 + 79 * i));
		}
		assertEquals(Host.colour("about"), Host.pixel(started, 0, 319));
		assertEquals(Host.colour("exit"), Host.pixel(started, 239, 319));
	}

	@Test
	public void keysMoveTheSelectionScrollPastTheFirstBoardsAndStopAtTheEnds() throws Exception
	{
		// -2 moves the selection down; the first press changes no scroll, the second moves the
		// boards up one pitch of 79.
		MatchScreen screen = press(new MatchScreen(), -2);
		assertEquals(5, Host.field(screen, "boardY"));
		press(screen, -2);
		assertEquals(5 - 79, Host.field(screen, "boardY"));
		// Six more downs would pass the last index, so the selection stops at 4 of five.
		for (int i = 0; i < 6; i++)
		{
			press(screen, -2);
		}
		assertEquals(4, Host.field(screen, "selectedIndex"));
		assertEquals(5 - 4 * 79, Host.field(screen, "boardY"));
		// Eight ups go back past the start and stop at index 0 with the boards back at y 5.
		for (int i = 0; i < 8; i++)
		{
			press(screen, -1);
		}
		assertEquals(0, Host.field(screen, "selectedIndex"));
		assertEquals(5, Host.field(screen, "boardY"));
	}

	@Test
	public void dragsOfMoreThanTenPixelsMoveTheBoardsWithinTheListsHeight() throws Exception
	{
		// Five boards of 60 with gap 19 leave 85 pixels to scroll, in steps of 10.
		MatchScreen screen = new MatchScreen();
		screen.pointerPressed(5, 300);
		screen.pointerDragged(5, 290);
		// A drag of 10 from the press point is not more than ten, so nothing moves.
		assertEquals(5, Host.field(screen, "boardY"));
		screen.pointerDragged(5, 280);
		// At 20 pixels the boards move up 10, from 5 to -5.
		assertEquals(-5, Host.field(screen, "boardY"));
		for (int y = 270; y > 0; y -= 10)
		{
			screen.pointerDragged(5, y);
		}
		int boardY = ((Integer)Host.field(screen, "boardY")).intValue();
		// Dragging on towards the top leaves boardY between -75 and -85, near the 85-pixel limit,
		// not past it.
		assertTrue(boardY <= 5 - 80 && boardY >= 5 - 90);
		screen.pointerReleased(5, 0);
		// A fresh press and a drag down the whole screen brings the boards back no lower than y 5.
		screen.pointerPressed(5, 20);
		for (int y = 40; y < 320; y += 10)
		{
			screen.pointerDragged(5, y);
		}
		assertEquals(5, Host.field(screen, "boardY"));
	}

	@Test
	public void fireOpensTheSelectedMatchWithItsFieldsAndCutsALongFirstOne() throws Exception
	{
		// Down then fire opens index 1, Gamma's match; awaitLoaded waits until the screen leaves
		// state 6.
		MatchScreen screen = Host.awaitLoaded(press(press(new MatchScreen(), -2), -5));
		assertEquals(Boolean.TRUE, Host.field(screen, "detailMode"));
		assertArrayEquals(new String[] {"Gamma Cricket Club XI v Delta ..", "at Park", "Draw"},
				(String[])Host.field(screen, "descriptionFields"));
		assertEquals(0xFFB30000, Host.pixel(screen, 120, 5));
		// 320*49/100 is 156 by integer division, so red text is expected at row 152.
		assertEquals(0xFFB30000, Host.pixel(screen, 120, 320 * 49 / 100 - 4));
		assertEquals(Host.colour("back"), Host.pixel(screen, 239, 319));
	}

	@Test
	public void descriptionsSplitAtParenthesesAtAndDashAndEachMatchIsParsedAfresh() throws Exception
	{
		MatchScreen screen = new MatchScreen();
		// A tap at y 35 falls on the first board, which runs from y 5 down.
		screen.pointerPressed(120, 35);
		Host.awaitLoaded(screen);
		assertArrayEquals(new String[] {"Alpha v Beta T20", "at Oval", "Alpha won"},
				(String[])Host.field(screen, "descriptionFields"));
		// -7 goes back and keeps the selection, so two downs from the first board open index 2,
		// Eps.
		Host.awaitLoaded(press(press(press(press(screen, -7), -2), -2), -5));
		assertArrayEquals(new String[] {"Eps v Zeta"}, (String[])Host.field(screen, "descriptionFields"));
		// Seven fields: the rows past the sixth have no place and are left out.
		Host.awaitLoaded(press(press(press(press(screen, -7), -2), -2), -5));
		// The back icon is still drawn even with seven fields.
		assertEquals(7, ((String[])Host.field(screen, "descriptionFields")).length);
		assertEquals(Host.colour("back"), Host.pixel(screen, 239, 319));
	}

	@Test
	public void aboutOpensByLeftSoftKeyOrIconAndBackByKeyOrIconReturnsToTheList() throws Exception
	{
		MatchScreen screen = new MatchScreen();
		// (5, 315) lands on the about icon at the bottom left.
		screen.pointerPressed(5, 315);
		assertEquals(Host.colour("aboutimage"), Host.pixel(screen, 120, 160));
		assertEquals(Host.colour("back"), Host.pixel(screen, 239, 319));
		// -7 leaves the about view and -6 opens it again.
		assertEquals(Host.colour("board"), Host.pixel(press(screen, -7), 10, 6));
		assertEquals(Host.colour("aboutimage"), Host.pixel(press(screen, -6), 120, 160));
		// A tap at the bottom right hits the back icon.
		screen.pointerPressed(235, 315);
		assertEquals(Host.colour("board"), Host.pixel(screen, 10, 6));
	}

	@Test
	public void backFromAMatchReturnsToTheList() throws Exception
	{
		MatchScreen screen = press(Host.awaitLoaded(press(new MatchScreen(), -5)), -7);
		assertEquals(Boolean.FALSE, Host.field(screen, "detailMode"));
		// Going back keeps all five matches listed.
		assertEquals(5, Host.field(screen, "itemCount"));
		assertEquals(Host.colour("board"), Host.pixel(screen, 10, 6));
	}

	@Test
	public void boardAndAboutImageAreScaledToTheScreen() throws Exception
	{
		MatchScreen screen = new MatchScreen();
		// A board 218 wide from x 9 ends at column 226; column 227 is background.
		assertEquals(Host.colour("board"), Host.pixel(screen, 9 + 217, 6));
		assertEquals(Host.colour("bg"), Host.pixel(screen, 9 + 218, 6));
		// 80% of 320 is 256, centred: rows 32 to 287, across the whole width.
		assertEquals(Host.colour("aboutimage"), Host.pixel(press(screen, -6), 0, 32));
		// Row 31 lies just above the centred image.
		assertEquals(Host.colour("bg"), Host.pixel(screen, 0, 31));
	}

	@Test
	public void fireWithNoLiveScoreIdsAlertsAndLoadsNothing() throws Exception
	{
		// Held so the finally block can restore the static array for later tests.
		String[] ids = AppMidlet.liveScoreID;
		AppMidlet.liveScoreID = new String[0];
		try
		{
			MatchScreen screen = press(new MatchScreen(), -5);
			// With no ids, fire raises an alert at once and the state stays 0, so no fetch starts.
			assertEquals("Check Your data", ((Alert)Host.current()).getString());
			assertEquals(0, Host.field(screen, "state"));
		}
		finally
		{
			AppMidlet.liveScoreID = ids;
		}
	}

	@Test
	public void aFailedFetchAlertsAndLeavesTheListNotAnEarlierMatch() throws Exception
	{
		// A match is opened and left first, so an earlier description has been loaded.
		MatchScreen screen = press(Host.awaitLoaded(press(new MatchScreen(), -5)), -7);
		String id = AppMidlet.liveScoreID[0];
		// The fetch for this id is expected to fail; MatchLoadTask clears the description before
		// fetching, so ScreenLoadTask sees null, alerts and keeps the list rather than the earlier
		// match.
		AppMidlet.liveScoreID[0] = "404";
		try
		{
			Host.awaitLoaded(press(screen, -5));
			assertEquals(Boolean.FALSE, Host.field(screen, "detailMode"));
			assertEquals("Check Your data connection", ((Alert)Host.current()).getString());
			assertEquals(Host.colour("board"), Host.pixel(screen, 10, 6));
		}
		finally
		{
			AppMidlet.liveScoreID[0] = id;
		}
	}

	@Test
	public void resizeScalesEveryPixelAndKeepsTransparency()
	{
		// A 2x1 source, red then transparent, scaled to 4x2: columns map to 0, 0, 1, 1 and both
		// rows to source row 0, so the transparent pixel stays 0.
		Image scaled = ImageResizer.resize(4, 2, Image.createRGBImage(new int[] {0xFFFF0000, 0}, 2, 1, true));
		int[] pixels = new int[8];
		scaled.getRGB(pixels, 0, 4, 0, 0, 4, 2);
		assertArrayEquals(new int[] {0xFFFF0000, 0xFFFF0000, 0, 0, 0xFFFF0000, 0xFFFF0000, 0, 0}, pixels);
	}
}
