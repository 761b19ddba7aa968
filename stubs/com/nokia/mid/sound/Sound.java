/*
 * Stand-in for the phone's Nokia UI API (not served by any registry): the speaker is the
 * phone's, so play only prints what the phone would do.
 */
package com.nokia.mid.sound;

public class Sound {

	private byte[] data;

	public Sound(byte[] data, int type) {
		this.data = data;
	}

	public void play(int loops) {
		System.out.println("sound " + data.length + " bytes");
	}
}
