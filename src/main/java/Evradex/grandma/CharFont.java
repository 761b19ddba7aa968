package Evradex.grandma;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font: all glyphs stand side by side in one row of the image, each as high as the image.
 */
class CharFont {

	// glyph order in alfabet.png
	private static final String letters = "abcdefghijklmnopqrstuvwxyz0123456789.,!?-:";

	// glyph order in mynum.png
	private static final String digits = "0123456789/-+:";

	private Image glyphs;

	private int charWidth;

	private int charHeight;

	private int spacing;		// extra pixels between two characters

	public CharFont(Image glyphs, int charCount, int spacing) {
		this.glyphs = glyphs;
		this.charWidth = glyphs.getWidth() / charCount;
		this.charHeight = glyphs.getHeight();
		this.spacing = spacing;
	}

	public final void draw(Graphics g, int x, int y, String text) {
		drawChars(g, x, y, text, letters);
	}

	public final void drawDigits(Graphics g, int x, int y, String digitText) {
		drawChars(g, x, y, digitText, digits);
	}

	/**
	 * A character not in the order, such as a space, draws nothing but takes its cell. The
	 * caller's clip is set again at the end.
	 */
	private void drawChars(Graphics g, int x, int y, String text, String order) {
		int clipX = g.getClipX(), clipY = g.getClipY(),
			clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		for (int i = 0; i < text.length(); i++) {
			int index = order.indexOf(text.charAt(i));
			if (index >= 0) {
				// Shifts the strip left so only the chosen glyph lies in the clip.
				g.setClip(x, y, charWidth, charHeight);
				g.drawImage(glyphs, x - index * charWidth, y, Graphics.TOP|Graphics.LEFT);
			}
			x += charWidth + spacing;
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
