package com.sensiblemobiles.menu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MatchScreen;

/**
 * The program's start: reads the match list from the live-score feed and shows MatchScreen.
 */
public final class AppMidlet extends MIDlet
{

	public static AppMidlet md;

	public static boolean isRFWP;

	public static final boolean ASHA_501 = isNokiaAsha501();

	public static String[] teamOne;
	public static String[] teamTwo;
	public static String[] liveScoreID;

	private static Displayable screen;
	private static Alert alert;

	protected void startApp()
	{
		if (md != null)
		{
			return;
		}
		md = this;

		// Each line of the feed is "id|team one|team two"; an unreachable feed leaves teamOne null.
		try
		{
			Vector lines = split(read("matches"), '\n');
			teamOne = new String[lines.size()];
			teamTwo = new String[lines.size()];
			liveScoreID = new String[lines.size()];
			for (int i = 0; i < lines.size(); i++)
			{
				Vector fields = split((String)lines.elementAt(i), '|');
				liveScoreID[i] = (String)fields.elementAt(0);
				teamOne[i] = (String)fields.elementAt(1);
				teamTwo[i] = (String)fields.elementAt(2);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			teamOne = null;
		}

		screen = new MatchScreen();
		if (alert != null)
		{
			Display.getDisplay(this).setCurrent(alert, screen);
		}
		else
		{
			Display.getDisplay(this).setCurrent(screen);
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	public void midpStop()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Shows the text over the app, then goes back to the screen; an alert raised while the screen
	 * is being built is shown once it is there.
	 */
	public static void showAlert(String text)
	{
		alert = new Alert(null, text, null, AlertType.ERROR);
		if (screen != null)
		{
			Display.getDisplay(md).setCurrent(alert, screen);
		}
	}

	public static boolean isNokiaAsha501()
	{
		String platform = System.getProperty("microedition.platform");
		return platform != null && platform.startsWith("Nokia501");
	}

	/**
	 * Reads the feed's path, relative to the Feed-URL property, as UTF-8 text.
	 */
	public static String read(String path) throws IOException
	{
		HttpConnection connection = (HttpConnection)Connector.open(md.getAppProperty("Feed-URL") + path);
		try
		{
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1)
			{
				out.write(c);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		}
		finally
		{
			connection.close();
		}
	}

	/**
	 * Splits the text at each delimiter, leaving out empty pieces.
	 */
	private static Vector split(String text, char delimiter)
	{
		Vector pieces = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(delimiter, start)) >= 0)
		{
			if (end > start)
			{
				pieces.addElement(text.substring(start, end));
			}
			start = end + 1;
		}
		if (start < text.length())
		{
			pieces.addElement(text.substring(start));
		}
		return pieces;
	}
}
