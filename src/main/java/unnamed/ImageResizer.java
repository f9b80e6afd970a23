/*
 * Builds each target pixel by scaling its row and column back into the source with integer
 * division, then wraps the array as a new image whose alpha channel is used.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Scales images by nearest pixel, keeping their transparency.
 */
public final class ImageResizer
{
	public static Image resize(int width, int height, Image source)
	{
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++)
			{
				// Shrinking 4 wide to 2 reads source columns 0*4/2=0 and 1*4/2=2, so every other
				// pixel is dropped.
				pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
}
