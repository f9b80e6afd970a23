package unnamed;

import com.sensiblemobiles.menu.AppMidlet;
import com.sensiblemobiles.menu.MatchInfo;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.ScreenListener;
import smapps.ScreenOverlay;

public final class MatchScreen extends Canvas implements CommandListener, ScreenListener
{

	private Image boardImage;
	private Image backgroundImage;
	private Image backImage;

	private Image back;
	private Image exitImg;
	private Image aboutImage;

	private int width;
	private int boardY;

	private int selectedIndex;
	private int noOfBoardOnScreen;

	private int State = 0;

	private int textColor = 0xffffff;

	private int hanX = 0;

	private int height;

	private boolean needInternetConnectionAlert;

	private int gap = 20;

	private ScreenOverlay gameMidlet;

	private Font fontList;
	private Font fontSmall;
	private Font fontTitle;

	private int HEIGHT;

	private int itemCount;

	private int animationtake = 1;
	private int inlside;
	private int boardGap;
	private boolean detailMode;
	private boolean parsing;
	private String[] teamSplit;

	private int selectedMatch;

	private int[] t = new int[6];

	public String matchId;
	private boolean pointerSupported;
	private boolean callpointerEvents = true;

	private Command bc;

	private int state;
	private int startstate;
	Thread loader;

	private int trX;

	private int move = 10;

	private int shiftX;

	private int mapy;

	private int startY;

	private int SAFETY = 0;

	public MatchScreen()
	{
		setFullScreenMode(true);
		pointerSupported = hasPointerEvents();
		width = getWidth();
		height = getHeight();

		gameMidlet = ScreenOverlay.getInstance(AppMidlet.md, width, height, this, this, AppMidlet.isRFWP);
		gameMidlet.setEnabled(false);
		
		boardImage = loadImage(boardImage, "/res/main/board.png");
		backImage = loadImage(backImage, "/res/main/back.png");
		backgroundImage = loadImage(backgroundImage, "/res/main/bg.png");
		back = loadImage(back, "/res/main/about.png");
		exitImg = loadImage(exitImg, "/res/main/exit.png");
		aboutImage = loadImage(aboutImage, "/res/main/aboutimage.png");

		// Screens 240 wide but not 320 tall keep images at native size with bold fonts; all others
		// scale the board to 91% of width (360 wide gives 327), the background to full screen and
		// the about image to 80% of height.
		if (height != 320 && width == 240)
		{
			fontList = Font.getFont(0, 1, 0);
			fontTitle = Font.getFont(0, 1, 16);
		}
		else
		{
			boardImage = ImageResizer.resize(width * 91 / 100, boardImage
					.getHeight(), boardImage);
			backgroundImage = ImageResizer.resize(width, height, backgroundImage);
			aboutImage = ImageResizer.resize(width, (height * 80) / 100,
					aboutImage);

			fontList = Font.getFont(0, 0, 8);
			fontTitle = Font.getFont(0, 0, 0);
		}
		fontSmall = Font.getFont(0, 0, 8);

		boardY = gameMidlet.getTopHeight() + 5;
		// 6% of height, so 320 tall gives a gap of 19.
		gap = (height * 6) / 100;

		HEIGHT = boardImage.getHeight();

		// The shift multiplies by 4, giving a 4% left margin; 240 wide gives 960 / 100 = 9.
		boardGap = width << 2;
		boardGap /= 100;

		parsing = false;

		inlside = width * 10 / 100;

		if (!pointerSupported)
		{
			noOfBoardOnScreen = getNoOfBoardOnScreen();

			System.out.println("noOfBoardOnScreen:" + noOfBoardOnScreen);

		}

		// back holds the about icon; a tap in the bottom-left square of its height opens the about
		// view.
		SAFETY = back.getHeight();

		// On screens under 240 tall, scrolling starts as soon as the selection leaves the first
		// board.
		if (height < 240)
		{
			animationtake = 0;
		}

		// A null or empty teamOne both raise the alert; itemCount then stays 0, so no boards are
		// drawn.
		if (AppMidlet.teamOne == null)
		{
			AppMidlet.showAlert("Check Your data connection");
			needInternetConnectionAlert = true;
		}
		else if (AppMidlet.teamOne.length == 0)
		{
			AppMidlet.showAlert("Check Your data connection");
			needInternetConnectionAlert = true;
		}
		else
		{
			itemCount = AppMidlet.teamOne.length;

			// mapy is the total list height minus the screen height, the furthest a drag may
			// scroll; 5 boards of 60 with gap 19 and boardY 30 give 455 - 320 = 135.
			mapy = HEIGHT * itemCount + gap * itemCount + (boardY << 1);
			mapy -= height;
			System.out.println("maxy" + mapy);
		}

		
		// Only the Asha 501 gets a BACK command, which is routed to keyPressed(-7).
		if (AppMidlet.isNokiaAsha501()) {
			bc = new Command("BACK", Command.BACK, 1);
			addCommand(bc);
			setCommandListener(this);
		}

		System.out.println("SW:" + width + ":SH:" + height);

	}

	/**
	 * Returns the first index whose computed y passes the screen height, or 1 when none does,
	 * including when itemCount is 0.
	 */
	private int getNoOfBoardOnScreen()
	{
		int startY = boardY, newY = 0;

		for (int i = 0; i < itemCount; i++)
		{
			newY = (gap + HEIGHT + startY) * i;

			if (newY > height)
			{
				return i;
			}

			startY += HEIGHT + gap;
		}
		return 1;

	}

	protected final void paint(Graphics graphics)
	{
		gameMidlet.updateCanvas(this);
		width = getWidth();
		height = getHeight();
		
		graphics.setColor(0xB30000);
		graphics.drawImage(backgroundImage, width / 2, height / 2, 3);

		if (needInternetConnectionAlert)
		{
			if (state != 4)
			{
				graphics.drawString("No Connection/data found", width / 2, height / 2, 17);
				graphics.drawString("/Please try again later.", width / 2, height / 2 + 20,
						17);
			}

		}
		if (state != 6)
		{
			if (state != 4)
			{
				if (!detailMode)
				{

					int boardy = boardY;
					int width = boardImage.getWidth();
					int hight = HEIGHT;
					int x = boardGap;
					int lineHight = fontList.getHeight() + 3;
					// Centres three text lines (team, VS, team) vertically inside a board.
					int halfhight = (hight - (lineHight * 3)) / 2;
					int hight1 = 0;

					graphics.setFont(fontList);

					for (int i = 0; i < itemCount; i++)
					{

						graphics.drawImage(boardImage, x, boardy, 0);

						int onepertichnge = halfhight + boardy;

						this.drawTEam(graphics, i, onepertichnge);
						if ((selectedIndex == i))
						{
							if (!pointerSupported)
							{
								
								graphics.setColor(255, 0, 0);
								graphics.drawRect(x, boardy, width, hight);
							}
						}

						hight1 = hight;

						boardy = boardy + hight1 + gap;
					}
					// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, which pins these icons to
					// the bottom corners.
					graphics.drawImage(back, 0, height, 36);
					
					if (!AppMidlet.ASHA_501) {
						// this.width is used because the local width here holds the board image
						// width.
						graphics.drawImage(exitImg, this.width, height, 40);
					}
				}
				else
				{
					gameMidlet.updateCanvas(this);

					int nevemSelected = 2 + gameMidlet.getTopHeight();

					int indentedPixels = fontTitle.getHeight() * 3 + 3;

					graphics.setFont(fontTitle);

					// The description is split only once per visit to detail mode; pressing -7
					// clears parsing so the next match is parsed again.
					if (!parsing)
					{
						
						String original = MatchInfo.description;
						String delimiter = ",";

						System.out.println("original:" + original);
						
						// Parentheses are dropped, " at " starts its own field and " - " becomes a
						// delimiter, so "A v B (T20) at Ground - Result" splits into "A v B T20",
						// "at Ground" and "Result".
						original = stripParentheses(original);
						original = replaceText(original, " at ", ",at ");
						original = replaceText(original, " - ", ",");
						
						String p = original;
						
						Vector vec = new Vector();
						int del;
						while ((del = p.indexOf(delimiter)) >= 0)
						{
							vec.addElement(p.substring(0, del));
							p = p.substring(del + delimiter.length());
						}
						// The trailing piece is always added, even when empty, so teamSplit always
						// has at least one element.
						vec.addElement(p); // the end, after the last
						// delimiter

						teamSplit = new String[vec.size()];
						// copy the Vector into the String-array
						if (vec.size() > (0))
						{
							for (int i = 0; i < vec.size(); i++)
							{
								teamSplit[i] = (String)vec.elementAt(i);

								System.out.println(teamSplit[i]);
							}

						}

					
						parsing = true;

						// In detail mode itemCount counts description fields rather than matches;
						// pressing -7 restores it to teamOne.length.
						itemCount = teamSplit.length;
						System.out.println("DescLenght:" + teamSplit[0].length());


						// Row 0 sits just below the red title band, and the other rows are fixed
						// fractions of height; at 320 tall, t[1] is 156 and t[3] is 243.
						t[0] = nevemSelected + indentedPixels + 3 + 3;
												
						t[1] = height * 49 /100;

						t[2] = height * 58 / 100;

						t[3] = height * 76 / 100;

						t[4] = height * 81 / 100;

						t[5] = height * 83 / 100;

					}

					graphics.setColor(0xB30000);

					graphics.fillRect(0, nevemSelected - 5, (this.width), indentedPixels + 5);

					graphics.fillRect(0, t[1] - 5, width, 4);
					graphics.fillRect(0, t[3] - 5, width, 4);
					
					drawTEam(graphics, selectedMatch, nevemSelected);
					
					graphics.setColor(0);

					
					if (teamSplit[0].length() > 30)
					{
						graphics.setFont(fontSmall);
						teamSplit[0] = teamSplit[0].substring(0, 30) + "..";
					}
					else
					{
						graphics.setFont(fontList);	
					}

					// Only six rows have a place; fields past the sixth are not drawn.
					for (int i = 0; i < itemCount && i < t.length; i++)
					{
						graphics.drawString(teamSplit[i], this.width / 2, t[i],
								Graphics.TOP | Graphics.HCENTER);

					}
				}
			}
			else if (state == 4)
			{
				graphics.drawImage(aboutImage, width / 2, height / 2, 3);
			}
		}

		if (state == 6)
		{
			gameMidlet.setLoading(true);
			boolean showMatchPlayAnim;
			// the loading animation has finished
			if (!((showMatchPlayAnim = gameMidlet.drawLoading(graphics))))
			{

				startLoader();

			}

		}
		else
		{
			gameMidlet.setLoading(false);
			gameMidlet.draw(graphics, 0, 0);

			if (!AppMidlet.ASHA_501) {
				if (detailMode || state == 4)
				{
					graphics.drawImage(backImage, width, height, 40);
				}
			}

		}

	}

	private void drawTEam(Graphics graphics, int index, int y)
	{
		graphics.setColor(textColor);

		int half = (width / 2);

		int lineHight = fontList.getHeight() + 1;
		graphics.drawString(AppMidlet.teamOne[index], half, y, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("VS", half, y + lineHight, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(AppMidlet.teamTwo[index], half, y + (lineHight << 1), Graphics.HCENTER | Graphics.TOP);
	}


	protected final void keyPressed(int keyCode)
	{
		if (!detailMode)
		{
			if (keyCode == -1)
			{
				// At the top of the list, focus moves to the overlay instead.
				if (selectedIndex > 0)
				{
					selectedIndex--;
					gameMidlet.setFocus(false,false);
				}
				else
				{
					gameMidlet.setFocus(true,false);
				}

				downScrollBoard();
			}
			else if (keyCode == -2)
			{

				if (selectedIndex < itemCount - 1)
				{
					selectedIndex++;
					gameMidlet.setFocus(false,false);
				}
				else
				{
					gameMidlet.setFocus(true,false);
				}
				upScrollBoard();
			}

			else if (keyCode == -5)
			{

				if (!needInternetConnectionAlert)
				{
					selectedMatch = selectedIndex;

					// With no live score IDs an alert is shown and no load starts.
					if (AppMidlet.liveScoreID.length == 0) {
						AppMidlet.showAlert("Check Your data");
					}
					else
					{
						matchId =  AppMidlet.liveScoreID[selectedMatch];
						
						System.out.println("matchId:" + matchId);

						// The match loads on its own thread while state 6 shows the loading
						// animation.
						Thread thread = new Thread(new MatchLoadTask(this));
						loader = thread;
						thread.start();

						startstate = 1;
						state = 6;
					}
				}
			}
		}

		else
		{
			if (keyCode == -1)
			{
				gameMidlet.setFocus(true,false);
				
			}
			else if (keyCode == -2)
			{
				
				gameMidlet.setFocus(false,true);
				
			}

		}

		// -7 backs out one level: detail to list, about to list, and from the list it stops the
		// midlet.
		if (keyCode == -7)
		{
			if (detailMode)
			{
				gameMidlet.setFocus(false,false);

				parsing = false;
				itemCount = AppMidlet.teamOne.length;
				detailMode = false;
			}

			else if (state == 4)
			{
				state = 0;
			}
			else
			{
				AppMidlet.md.midpStop();
			}

		}
		else if (keyCode == -6)
		{
			state = 4;
		}

		// The overlay sees every key after this screen has handled it.
		gameMidlet.keyPressed(keyCode);
		repaint();

	}

	private void upScrollBoard()
	{
		// Boards shift up by one board pitch only once the selection passes animationtake; State
		// counts the shifts and stops at itemCount - 1.
		if (selectedIndex > animationtake)
		{
			if (State != itemCount - 1)
			{
				move = HEIGHT + gap;
				boardY -= move;
				State++;
			}
		}

		System.out.println("selindex:" + selectedIndex + ":maxMatch:" + itemCount
				+ ":downstep:" + State + "");

	}

	private void downScrollBoard()
	{

		// Each shift is undone by the last pitch stored in move.
		if (State > 0)
		{
			if (selectedIndex != itemCount - 1)
			{
				State--;
				boardY += move;
			}

		}

		System.out.println("selindex:" + selectedIndex + ":maxMatch:" + itemCount
				+ ":downstep:" + State + "");

	}

	protected final void pointerPressed(int x, int y)
	{

		if (!detailMode)
		{
			// callpointerEvents is cleared by a drag and set again on release.
			if (callpointerEvents)
			{
				int yNew = y;
				int xNew = x;

				int StartY = boardY;
				
				for (int i = 0; i < itemCount; i++)
				{
					// Taps within inlside (10% of width) of either edge never select a board.
					if (xNew > inlside && xNew < width - inlside)
					{

						if ((yNew > StartY) && (yNew < (StartY + HEIGHT)))
						{
							selectedIndex = i;
							// keyPressed enters the loading state itself, and only when it starts a load.
							keyPressed(-5);

							break;
						}
					}

					StartY += (HEIGHT + gap);
				}
			}
			startY = y;

			if (x < SAFETY && y > (height - SAFETY))
			{
				keyPressed(-6);
			}
			
		}
		
		// The bottom-right back area is skipped on the Asha 501, which uses the BACK command
		// instead.
		if (x > width - backImage.getWidth()&& y>height -backImage.getHeight() && !AppMidlet.ASHA_501) {
			keyPressed(-7);
		}
		
		gameMidlet.pointerPressed(x, y);

		repaint();

	}

	protected final void pointerReleased(int x, int y)
	{
		callpointerEvents = true;

	}

	protected final void pointerDragged(int x, int y)
	{
		if (!detailMode)
		{
			callpointerEvents = false;

			// Drags of 10 pixels or less either way are ignored; trX stays between -mapy and 0,
			// and boardY moves by the same step.
			if (startY - y > 10 || startY - y < -10)
			{
				callpointerEvents = false;

				if (shiftX < startY && trX > -mapy || (!pointerSupported && trX > -mapy))
				{
					trX -= move;
					boardY = boardY - move;

				}
				else
				{
					if (trX < 0)
					{
						trX += move;
						boardY = boardY + move;
					}
				}
				
				System.out.println("boardY:" + boardY);
				System.out.println("trnsY:" + trX);

			}

			shiftX = y;

		}
		repaint();
	}

	/**
	 * On IOException the passed image comes back unchanged, which is null for fields not yet set.
	 */
	private static Image loadImage(Image image, String path)
	{
		try
		{
			image = Image.createImage(path);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Replaces non-overlapping matches from left to right; p_old must be non-empty, since an empty
	 * one never moves the offset forward.
	 */
	private static String replaceText(String p_source, String p_old, String p_new) {
		StringBuffer strBuffer;
		strBuffer = new StringBuffer();
		int oldOffset, newOffset = 0;
		oldOffset = p_source.indexOf(p_old);
		int oldcharLen = p_old.length();
		while (oldOffset != -1) {
			strBuffer.append(p_source.substring(newOffset, oldOffset)).append(p_new);
			newOffset = oldOffset + oldcharLen;
			oldOffset = p_source.indexOf(p_old, newOffset);
		}
		strBuffer.append(p_source.substring(newOffset, p_source.length()));
		return strBuffer.toString();
	}
	
	private static String stripParentheses(String source) {
		StringBuffer sb = new StringBuffer(source.length());
		for(int i=0;i<source.length();i++) {
			char c = source.charAt(i);
			if (c !='(' && c != ')') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public final void startLoader()
	{
		
		Thread thread = new Thread(new ScreenLoadTask(this));
		loader = thread;
		thread.start();
	}

	/**
	 * Ends the loading state 6: the detail view when the match loaded, else the list.
	 */
	final void showDetail(boolean loaded)
	{
		detailMode = loaded;
		state = 0;
		repaint();
	}

	public final void refreshScreen()
	{
		repaint();
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == bc) {
			keyPressed(-7);
		}
	}

}
