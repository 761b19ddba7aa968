/*
 * Shows one frame at a time from an image whose frames are stacked vertically, by clipping to a
 * frame-sized window and shifting the whole image up behind it.
 */
package Evradex.grandma;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FrameSprite {

	public int frameWidth;

	public int frameHeight;

	private Image frames;

	private int imageWidth;

	private int imageHeight;

	private int frameCount;			//maksymalna liczba klatek;

	public int frameIndex = 0;	//obecna klatka

	public FrameSprite(Image source, int frameCount) {
		this.frames = Image.createImage(source);
		imageWidth = source.getWidth();
		imageHeight = source.getHeight();
		this.frameCount = frameCount;
		// Integer division, so frameCount must be positive; a 64-pixel-tall image with 4 frames
		// gives 16-pixel frames.
		this.frameHeight = imageHeight / frameCount;
		this.frameWidth = imageWidth;
	}

	public final void nextFrame() {

		if((++frameIndex)>=frameCount)
			frameIndex = 0;
	} 

	public final void draw(Graphics g, int x, int y, int frameIndex) {
		g.setClip(x, y, frameWidth, frameHeight);
		// Uses the parameter rather than the frameIndex field; frame 2 of 16-pixel frames is drawn
		// 32 pixels higher so it lands inside the clip.
		g.drawImage(frames, x, y-frameIndex*frameHeight, Graphics.TOP|Graphics.LEFT);
	} 
}
