/*
 * Stand-in for the phone's Nokia UI API (not served by any registry): the vibra is the
 * phone's, so this only prints what the phone would do.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	public static void startVibra(int freq, long duration) {
		System.out.println("vibra " + freq + " " + duration);
	}
}
