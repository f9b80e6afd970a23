package unnamed;

import com.sensiblemobiles.menu.AppMidlet;
import com.sensiblemobiles.menu.MatchInfo;

/**
 * Fetches the description of the screen's match from the live-score feed into MatchInfo.
 */
final class MatchLoadTask implements Runnable
{
	private final String matchId;

	MatchLoadTask(MatchScreen screen)
	{
		matchId = screen.matchId;
		// Cleared before the fetch starts, so a failed fetch never leaves an earlier match's text.
		MatchInfo.description = null;
	}

	public void run()
	{
		try
		{
			MatchInfo.description = AppMidlet.read("match?id=" + matchId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
