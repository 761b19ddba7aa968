/*
 * Persists two key/value settings as one record in the "option" record store and turns them into
 * sound and vibration flags. The constructor opens or creates the store; saveIfEmpty seeds record
 * 1, save overwrites it, load decodes it into the flags and close releases the store. Every
 * exception is swallowed, so a failing step leaves the flags at their current values.
 */
package Evradex.grandma;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class OptionStore {
	
	private boolean soundOn = true;
	private boolean vibraOn = true;
	
	private RecordStore recordStore = null;
	
	public OptionStore() {
		try {
			recordStore = RecordStore.openRecordStore("option", true);
		} catch (Exception e) {
		} 
	}
 
	
	public final void saveIfEmpty(String key1, int value1, String key2, int value2) {
		try {
			// Adds only when the store has no records, so this first record gets id 1, the id that
			// save and load address.
			if (recordStore.getNumRecords() == 0) {
				byte[] data = encode(key1, value1, key2, value2);
				recordStore.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
		}
	} 
	
	public final void save(String key1, int value1, String key2, int value2) {
		byte[] data = encode(key1, value1, key2, value2);
		try {
			// Record 1 must already exist, as saveIfEmpty creates it.
			recordStore.setRecord(1, data, 0, data.length);
		} catch (Exception e) {
		}
	}
	 
	public final void load() {
		System.out.println("CZYTAM PAMIEC");
		try {
			byte[] data = recordStore.getRecord(1);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data)); 	
			String key1 = dis.readUTF();
			int value1 = dis.readInt();
			String key2 = dis.readUTF();
			int value2 = dis.readInt();
			System.out.println(""+key1+" "+value1+"        "+key2+" "+value2);
			// A key that does not match leaves its flag unchanged.
			if(key1.equals("sound")) {
				// A stored 0 means on and any other value off, matching the ON/OFF choice indices
				// 0 and 1.
				if(value1 != 0) {
					soundOn = false;
				} else {
					soundOn = true;
				}
			}
			if(key2.equals("vibra")) {		
				if(value2 != 0) {
					vibraOn = false;
				} else {
					vibraOn = true;
				}
			}
		} catch (Exception e) {
		}
	}
	
	public final boolean isSoundOn() {
		return soundOn;
	}
	
	public final boolean isVibraOn() {
		return vibraOn;
	}
	
	private byte[] encode(String key1, int value1, String key2, int value2) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(key1);
			dos.writeInt(value1);
			dos.writeUTF(key2);
			dos.writeInt(value2);
			dos.close();
		} catch (Exception e) {
		}
		return baos.toByteArray();
	}
 
	public final void close() {
		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
