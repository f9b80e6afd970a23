package unnamed;

import com.sensiblemobiles.menu.AppMidlet;

import feed.FeedServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real AppMidlet in MicroEmulator's headless host, once a JVM, against the feed
 * stand-in serving the tests' data file, or against no feed at all.
 */
final class Host
{
	static void start(boolean feed, String... device) throws Exception
	{
		String url = "http://localhost:1/";
		if (feed)
		{
			url = "http://localhost:" + FeedServer.start(Host.class.getResource("/matches.txt").getPath(), 0)
					.getAddress().getPort() + "/";
		}
		File jad = File.createTempFile("app", ".jad");
		jad.deleteOnExit();
		FileWriter writer = new FileWriter(jad);
		writer.write("MIDlet-1: Live Cricket,,com.sensiblemobiles.menu.AppMidlet\nFeed-URL: " + url + "\n");
		writer.close();
		List<String> args = new ArrayList<>(Arrays.asList(device));
		args.addAll(Arrays.asList("--appclassloader", "system", "com.sensiblemobiles.menu.AppMidlet", "--propertiesjad",
				jad.getPath()));
		Headless.main(args.toArray(new String[0]));
		for (int i = 0; i < 100 && (AppMidlet.md == null || current() == null); i++)
		{
			Thread.sleep(50);
		}
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(AppMidlet.md).getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	/** Paints the loading view, as the host would, and waits until the screen leaves state 6. */
	static MatchScreen awaitLoaded(MatchScreen screen) throws Exception
	{
		pixel(screen, 0, 0);
		for (int i = 0; i < 100 && field(screen, "state").equals(6); i++)
		{
			Thread.sleep(50);
		}
		pixel(screen, 0, 0);
		return screen;
	}

	/** The colour of a placeholder image, read from its first pixel. */
	static int colour(String name) throws Exception
	{
		int[] pixel = new int[1];
		Image.createImage("/res/main/" + name + ".png").getRGB(pixel, 0, 1, 0, 0, 1, 1);
		return pixel[0];
	}

	/** Paints the screen into a new image and returns the colour at x, y. */
	static int pixel(MatchScreen screen, int x, int y)
	{
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(image.getGraphics());
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0];
	}

	static Object field(MatchScreen screen, String name) throws Exception
	{
		Field field = MatchScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}
}
