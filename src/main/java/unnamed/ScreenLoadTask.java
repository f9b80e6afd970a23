package unnamed;

import com.sensiblemobiles.menu.AppMidlet;
import com.sensiblemobiles.menu.MatchInfo;

/**
 * Waits for the match fetch, then opens the detail view, or leaves the list with an alert when the
 * fetch failed.
 */
final class ScreenLoadTask implements Runnable
{
	private final MatchScreen screen;
	private final Thread fetch;

	ScreenLoadTask(MatchScreen screen)
	{
		this.screen = screen;
		fetch = screen.loader;
	}

	public void run()
	{
		try
		{
			fetch.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		boolean loaded = MatchInfo.description != null;
		if (!loaded)
		{
			AppMidlet.showAlert("Check Your data connection");
		}
		screen.showDetail(loaded);
	}
}
