/*
 * Shows a full-screen list of matches, each drawn as a board image carrying a teamOne name, "VS"
 * and a teamTwo name, plus a detail view for one chosen match. Keys and taps move the selection or
 * scroll the list by changing boardY, which paint uses as the top of the first board. Choosing a
 * match stores its live score id in matchId, starts a MatchLoadTask thread and enters loading
 * state 6. In state 6 the overlay's loading animation runs, and when its draw reports false,
 * startLoader starts a ScreenLoadTask thread; showDetail then leaves state 6. In detail mode paint
 * splits MatchInfo.description into comma-separated rows, and state 4 shows the about image
 * instead.
 */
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

	private Image aboutIcon;
	private Image exitImg;
	private Image aboutImage;

	private int width;
	private int boardY;

	/**
	 * Board highlighted in the list; selectedMatch takes a copy when a load starts and drives the
	 * detail title and matchId.
	 */
	private int selectedIndex;
	private int noOfBoardOnScreen;

	/**
	 * Number of whole-board shifts made by key scrolling, between 0 and itemCount - 1.
	 */
	private int scrollSteps = 0;

	private int textColor = 0xffffff;

	private int hanX = 0;

	private int height;

	private boolean needInternetConnectionAlert;

	private int gap = 20;

	private ScreenOverlay overlay;

	private Font fontList;
	private Font fontSmall;
	private Font fontTitle;

	private int boardHeight;

	private int itemCount;

	private int scrollAfterIndex = 1;
	private int sideMargin;
	private int boardX;
	private boolean detailMode;
	private boolean descriptionParsed;
	private String[] descriptionFields;

	private int selectedMatch;

	/**
	 * Fixed y positions for up to six detail rows, filled once per parse of the description.
	 */
	private int[] rowY = new int[6];

	public String matchId;
	private boolean pointerSupported;
	private boolean callpointerEvents = true;

	private Command backCommand;

	/**
	 * Only 0 (list or detail), 4 (about image) and 6 (loading) are assigned here.
	 */
	private int state;
	private int startstate;
	Thread loader;

	private int dragOffset;

	/**
	 * Starts at 10 pixels per drag step; once upScrollBoard runs it becomes boardHeight + gap, so
	 * later drags and downScrollBoard step by a whole board pitch.
	 */
	private int move = 10;

	private int lastDragY;

	private int maxScroll;

	private int startY;

	private int aboutIconSize = 0;

	public MatchScreen()
	{
		setFullScreenMode(true);
		pointerSupported = hasPointerEvents();
		width = getWidth();
		height = getHeight();

		overlay = ScreenOverlay.getInstance(AppMidlet.md, width, height, this, this, AppMidlet.isRFWP);
		overlay.setEnabled(false);
		
		boardImage = loadImage(boardImage, "/res/main/board.png");
		backImage = loadImage(backImage, "/res/main/back.png");
		backgroundImage = loadImage(backgroundImage, "/res/main/bg.png");
		aboutIcon = loadImage(aboutIcon, "/res/main/about.png");
		exitImg = loadImage(exitImg, "/res/main/exit.png");
		aboutImage = loadImage(aboutImage, "/res/main/aboutimage.png");

		// On 240-wide screens that are not 320 tall the images keep their size and bold fonts are
		// used; otherwise the board is scaled to 91% of width (360 wide gives 327), the background
		// to the full screen and the about image to 80% of height.
		if (height != 320 && width == 240)
		{
			fontList = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			fontTitle = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		}
		else
		{
			boardImage = ImageResizer.resize(width * 91 / 100, boardImage
					.getHeight(), boardImage);
			backgroundImage = ImageResizer.resize(width, height, backgroundImage);
			aboutImage = ImageResizer.resize(width, (height * 80) / 100,
					aboutImage);

			fontList = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			fontTitle = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		}
		fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		boardY = overlay.getTopHeight() + 5;
		// Gap between boards is 6% of height, so 320 tall gives 19.
		gap = (height * 6) / 100;

		boardHeight = boardImage.getHeight();

		// boardX is 4% of width, so 240 wide gives 9.
		boardX = width << 2;
		boardX /= 100;

		descriptionParsed = false;

		sideMargin = width * 10 / 100;

		if (!pointerSupported)
		{
			noOfBoardOnScreen = getNoOfBoardOnScreen();

			System.out.println("noOfBoardOnScreen:" + noOfBoardOnScreen);

		}

		// A tap in the bottom-left square of the about icon's height opens the about view.
		aboutIconSize = aboutIcon.getHeight();

		// On screens under 240 tall key scrolling begins once the selection passes index 0 instead
		// of 1.
		if (height < 240)
		{
			scrollAfterIndex = 0;
		}

		// With no teams, itemCount and maxScroll stay 0, so no boards are drawn and drags cannot
		// scroll.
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

			// maxScroll is the total list height minus the screen height, the furthest a drag may
			// scroll; 5 boards of 60 with gap 19 and boardY 30 give 455 - 320 = 135.
			maxScroll = boardHeight * itemCount + gap * itemCount + (boardY << 1);
			maxScroll -= height;
			System.out.println("maxy" + maxScroll);
		}

		
		// On this device a BACK soft command stands in for the back and exit images, which paint
		// hides when ASHA_501 is set.
		if (AppMidlet.isNokiaAsha501()) {
			backCommand = new Command("BACK", Command.BACK, 1);
			addCommand(backCommand);
			setCommandListener(this);
		}

		System.out.println("SW:" + width + ":SH:" + height);

	}

	/**
	 * Returns the first i whose (gap + boardHeight + startY) * i exceeds height, else 1; with
	 * boardY 30, boardHeight 60, gap 19 and height 320, i = 1 gives 188 and i = 2 gives 534, so 2
	 * is returned.
	 */
	private int getNoOfBoardOnScreen()
	{
		int startY = boardY, newY = 0;

		for (int i = 0; i < itemCount; i++)
		{
			newY = (gap + boardHeight + startY) * i;

			if (newY > height)
			{
				return i;
			}

			startY += boardHeight + gap;
		}
		return 1;

	}

	protected final void paint(Graphics graphics)
	{
		overlay.updateCanvas(this);
		width = getWidth();
		height = getHeight();
		
		// This colour is the one the connection message below is drawn in.
		graphics.setColor(0xB30000);
		graphics.drawImage(backgroundImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);

		if (needInternetConnectionAlert)
		{
			if (state != 4)
			{
				graphics.drawString("No Connection/data found", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString("/Please try again later.", width / 2, height / 2 + 20,
						Graphics.TOP | Graphics.HCENTER);
			}

		}
		if (state != 6)
		{
			if (state != 4)
			{
				if (!detailMode)
				{

					int boardTop = boardY;
					int boardWidth = boardImage.getWidth();
					int lineHeight = fontList.getHeight() + 3;
					// Centres a block of three lineHeight lines in the board; a 60-tall board with
					// a 15-pixel font gives (60 - 54) / 2 = 3.
					int textOffset = (boardHeight - (lineHeight * 3)) / 2;

					graphics.setFont(fontList);

					for (int i = 0; i < itemCount; i++)
					{

						graphics.drawImage(boardImage, boardX, boardTop, 0);

						int textY = textOffset + boardTop;

						this.drawTeam(graphics, i, textY);
						if ((selectedIndex == i))
						{
							if (!pointerSupported)
							{
								
								graphics.setColor(255, 0, 0);
								graphics.drawRect(boardX, boardTop, boardWidth, boardHeight);
							}
						}

						boardTop = boardTop + boardHeight + gap;
					}
					// The about icon sits in the bottom-left corner that pointerPressed tests with
					// aboutIconSize.
					graphics.drawImage(aboutIcon, 0, height, Graphics.BOTTOM | Graphics.LEFT);
					
					if (!AppMidlet.ASHA_501) {
						graphics.drawImage(exitImg, width, height, Graphics.BOTTOM | Graphics.RIGHT);
					}
				}
				else
				{
					overlay.updateCanvas(this);

					int titleY = 2 + overlay.getTopHeight();

					int titleHeight = fontTitle.getHeight() * 3 + 3;

					graphics.setFont(fontTitle);

					// The description is split only once per visit to detail mode; pressing -7
					// clears descriptionParsed so the next match is parsed again.
					if (!descriptionParsed)
					{
						
						// The description is cleaned before splitting: "X v Y (T20) at Z - Live"
						// becomes "X v Y T20,at Z,Live", which splits into three rows.
						String original = MatchInfo.description;
						String delimiter = ",";

						System.out.println("original:" + original);
						
						original = stripParentheses(original);
						original = replaceText(original, " at ", ",at ");
						original = replaceText(original, " - ", ",");
						
						String rest = original;
						
						Vector vec = new Vector();
						int del;
						while ((del = rest.indexOf(delimiter)) >= 0)
						{
							vec.addElement(rest.substring(0, del));
							rest = rest.substring(del + delimiter.length());
						}
						// The trailing piece is always added, even when empty, so descriptionFields always
						// has at least one element.
						vec.addElement(rest); // the end, after the last
						// delimiter

						descriptionFields = new String[vec.size()];
						// copy the Vector into the String-array
						if (vec.size() > (0))
						{
							for (int i = 0; i < vec.size(); i++)
							{
								descriptionFields[i] = (String)vec.elementAt(i);

								System.out.println(descriptionFields[i]);
							}

						}

					
						descriptionParsed = true;

						// While in detail mode itemCount holds the number of description fields;
						// pressing -7 restores it to the team count.
						itemCount = descriptionFields.length;
						System.out.println("DescLenght:" + descriptionFields[0].length());


						// Row 0 sits just below the red title band, and the other rows are fixed
						// fractions of height; at 320 tall, rowY[1] is 156 and rowY[3] is 243.
						rowY[0] = titleY + titleHeight + 3 + 3;
												
						rowY[1] = height * 49 /100;

						rowY[2] = height * 58 / 100;

						rowY[3] = height * 76 / 100;

						rowY[4] = height * 81 / 100;

						rowY[5] = height * 83 / 100;

					}

					graphics.setColor(0xB30000);

					// Red title band behind the team names, and thin bars above rows 1 and 3.
					graphics.fillRect(0, titleY - 5, (this.width), titleHeight + 5);

					graphics.fillRect(0, rowY[1] - 5, width, 4);
					graphics.fillRect(0, rowY[3] - 5, width, 4);
					
					// drawTeam spaces its lines by fontList's height while fontTitle is the
					// current font.
					drawTeam(graphics, selectedMatch, titleY);
					
					graphics.setColor(0);

					
					// The cut value is written back, so a 40-character field becomes 32 characters
					// long, and each later paint cuts it to the same string and keeps the small
					// font.
					if (descriptionFields[0].length() > 30)
					{
						graphics.setFont(fontSmall);
						descriptionFields[0] = descriptionFields[0].substring(0, 30) + "..";
					}
					else
					{
						graphics.setFont(fontList);	
					}

					// Only six rows have a place; fields past the sixth are not drawn.
					for (int i = 0; i < itemCount && i < rowY.length; i++)
					{
						graphics.drawString(descriptionFields[i], this.width / 2, rowY[i],
								Graphics.TOP | Graphics.HCENTER);

					}
				}
			}
			else if (state == 4)
			{
				graphics.drawImage(aboutImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		}

		// State 6 draws only the loading animation; every other state draws the overlay and, off
		// the Asha path, the back image in detail or about view.
		if (state == 6)
		{
			overlay.setLoading(true);
			// the loading animation has finished
			if (!overlay.drawLoading(graphics))
			{

				startLoader();

			}

		}
		else
		{
			overlay.setLoading(false);
			overlay.draw(graphics, 0, 0);

			if (!AppMidlet.ASHA_501) {
				if (detailMode || state == 4)
				{
					graphics.drawImage(backImage, width, height, Graphics.BOTTOM | Graphics.RIGHT);
				}
			}

		}

	}

	/**
	 * Draws three centred lines at y: teamOne[index], "VS" and teamTwo[index], one fontList height
	 * plus 1 apart; index must be valid in both arrays.
	 */
	private void drawTeam(Graphics graphics, int index, int y)
	{
		graphics.setColor(textColor);

		int half = (width / 2);

		int lineHeight = fontList.getHeight() + 1;
		graphics.drawString(AppMidlet.teamOne[index], half, y, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("VS", half, y + lineHeight, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(AppMidlet.teamTwo[index], half, y + (lineHeight << 1), Graphics.HCENTER | Graphics.TOP);
	}


	/**
	 * Key codes handled here: -1 moves the selection back, -2 forward, -5 starts a load, -6 opens
	 * about and -7 goes back. Every key is also passed to the overlay, followed by a repaint.
	 */
	protected final void keyPressed(int keyCode)
	{
		if (!detailMode)
		{
			if (keyCode == -1)
			{
				// At either end of the list the selection stays put and focus is handed to the
				// overlay instead.
				if (selectedIndex > 0)
				{
					selectedIndex--;
					overlay.setFocus(false,false);
				}
				else
				{
					overlay.setFocus(true,false);
				}

				downScrollBoard();
			}
			else if (keyCode == -2)
			{

				if (selectedIndex < itemCount - 1)
				{
					selectedIndex++;
					overlay.setFocus(false,false);
				}
				else
				{
					overlay.setFocus(true,false);
				}
				upScrollBoard();
			}

			else if (keyCode == -5)
			{

				// Without connection data, selecting does nothing.
				if (!needInternetConnectionAlert)
				{
					selectedMatch = selectedIndex;

					if (AppMidlet.liveScoreID.length == 0) {
						AppMidlet.showAlert("Check Your data");
					}
					else
					{
						// The index of the chosen board is used directly as an index into
						// liveScoreID.
						matchId =  AppMidlet.liveScoreID[selectedMatch];
						
						System.out.println("matchId:" + matchId);

						loader = new Thread(new MatchLoadTask(this));
						loader.start();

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
				overlay.setFocus(true,false);
				
			}
			else if (keyCode == -2)
			{
				
				overlay.setFocus(false,true);
				
			}

		}

		// Back closes detail mode first, then the about view, and from the plain list stops the
		// midlet.
		if (keyCode == -7)
		{
			if (detailMode)
			{
				overlay.setFocus(false,false);

				descriptionParsed = false;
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

		overlay.keyPressed(keyCode);
		repaint();

	}

	private void upScrollBoard()
	{
		// Boards shift up by one board pitch only once the selection passes scrollAfterIndex; scrollSteps
		// counts the shifts and stops at itemCount - 1.
		if (selectedIndex > scrollAfterIndex)
		{
			if (scrollSteps != itemCount - 1)
			{
				move = boardHeight + gap;
				boardY -= move;
				scrollSteps++;
			}
		}

		System.out.println("selindex:" + selectedIndex + ":maxMatch:" + itemCount
				+ ":downstep:" + scrollSteps + "");

	}

	/**
	 * Undoes one shift of move pixels while any remain, except when the last item is selected.
	 */
	private void downScrollBoard()
	{

		if (scrollSteps > 0)
		{
			if (selectedIndex != itemCount - 1)
			{
				scrollSteps--;
				boardY += move;
			}

		}

		System.out.println("selindex:" + selectedIndex + ":maxMatch:" + itemCount
				+ ":downstep:" + scrollSteps + "");

	}

	/**
	 * A tap on a board selects it and runs the same path as key -5; the bottom-right corner, sized
	 * by the back image, acts as -7 in any mode when ASHA_501 is not set.
	 */
	protected final void pointerPressed(int x, int y)
	{

		if (!detailMode)
		{
			// callpointerEvents is cleared by a drag and set again on release.
			if (callpointerEvents)
			{
				int boardTop = boardY;
				
				for (int i = 0; i < itemCount; i++)
				{
					// Taps within sideMargin (10% of width) of either edge never select a board.
					if (x > sideMargin && x < width - sideMargin)
					{

						if ((y > boardTop) && (y < (boardTop + boardHeight)))
						{
							selectedIndex = i;
							// keyPressed enters the loading state only when it starts a load.
							keyPressed(-5);

							break;
						}
					}

					boardTop += (boardHeight + gap);
				}
			}
			// Start of a possible drag, compared against in pointerDragged.
			startY = y;

			if (x < aboutIconSize && y > (height - aboutIconSize))
			{
				keyPressed(-6);
			}
			
		}
		
		if (x > width - backImage.getWidth()&& y>height -backImage.getHeight() && !AppMidlet.ASHA_501) {
			keyPressed(-7);
		}
		
		overlay.pointerPressed(x, y);

		repaint();

	}

	protected final void pointerReleased(int x, int y)
	{
		// Re-arms board taps after a drag cleared them.
		callpointerEvents = true;

	}

	protected final void pointerDragged(int x, int y)
	{
		if (!detailMode)
		{
			callpointerEvents = false;

			// Drags of 10 pixels or less either way are ignored; dragOffset stays between -maxScroll and 0,
			// and boardY moves by the same step.
			if (startY - y > 10 || startY - y < -10)
			{
				callpointerEvents = false;

				// If the previous drag point was above the press point, the boards move up by
				// move; otherwise they move back down while dragOffset is below 0. Without pointer
				// support they only move up.
				if (lastDragY < startY && dragOffset > -maxScroll || (!pointerSupported && dragOffset > -maxScroll))
				{
					dragOffset -= move;
					boardY = boardY - move;

				}
				else
				{
					if (dragOffset < 0)
					{
						dragOffset += move;
						boardY = boardY + move;
					}
				}
				
				System.out.println("boardY:" + boardY);
				System.out.println("trnsY:" + dragOffset);

			}

			lastDragY = y;

		}
		repaint();
	}

	/**
	 * On IOException the stack trace is printed and the image passed in is returned unchanged.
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
	 * Replaces each non-overlapping match left to right, so replacing " - " with "," turns "a - b
	 * - c" into "a,b,c".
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
	
	/**
	 * Drops every '(' and ')' but keeps the text between them.
	 */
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
		
		// Each call starts a new thread and overwrites loader.
		loader = new Thread(new ScreenLoadTask(this));
		loader.start();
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

	/**
	 * Lets other code ask for a repaint.
	 */
	public final void refreshScreen()
	{
		repaint();
	}

	public final void commandAction(Command command, Displayable displayable) {
		// BACK goes through the same path as key -7.
		if (command == backCommand) {
			keyPressed(-7);
		}
	}

}
