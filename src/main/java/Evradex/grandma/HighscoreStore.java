/*
 * Keeps a highscore table of up to capacity entries in a persistent MIDP record store, each record
 * holding a UTF name followed by an int score. The constructor opens the store and allocates the
 * static names and scores arrays. addScore appends entries until the table is full, then
 * overwrites the lowest entry. loadScores copies records into the arrays in the order compare
 * defines, highest score first. Callers read the static arrays directly after loadScores and call
 * closeStore when finished.
 */
package Evradex.grandma;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/*
 * Obsˆuga wynikˆw
 */
public class HighscoreStore implements RecordComparator 
{
	/**
	 * Stays null if opening fails; methods that use it then throw into their empty catch blocks,
	 * so countRecords returns 0 and nothing is read or written.
	 */
	private RecordStore store = null; 
		
	//  highscore capacity
	public static int capacity = 10; 

	// index of the last slot
	public static int lastIndex = capacity - 1; 
	
	//scores listed from top to bottom 
	public static int [] scores; 
	//corresponding names	
	public static String []  names; 
	
	public static int maxRecords = 10; 

	/**
	 * Holds the last count taken by addScore or loadScores; countRecords works on its own local
	 * and never writes this field.
	 */
	int recordCount = 0;
	
	public HighscoreStore()
	{
		try 
		{
			//open highscore store
			store = RecordStore.openRecordStore("dewota7210", true);
			
			//init 
			scores = new int[capacity]; 
			// The arrays are static, so each new instance replaces the previous contents, and
			// slots that loadScores does not fill stay null for names and 0 for scores.
			names  = new String[capacity]; 

		}
		
		catch (Exception rsse)
		{

		}
	}
	


	/**
	 * Blanks the table in place rather than deleting records: ids 1 to capacity get a dashed name
	 * and score 0. An id that does not exist makes setRecord throw, and that slot is skipped, so a
	 * store with three records still has three.
	 */
	public void clearScores()
	{
		for (int i = 0; i < capacity; ++i)
		{
			byte [] data = buildRecord("--------", 0); 
			
			try
			{
				// record ids start at 1
				store.setRecord(i + 1, data, 0, data.length);
			}
			
			catch (Exception ex) 
			{
				
			}
			
		}
	}
	
	
	/**
	 * Orders records for enumerateRecords, where a negative result puts a first. Higher scores
	 * come first, and equal scores fall back to String.compareTo on the names. Example: ("Ann",40)
	 * against ("Bob",70) returns 1, placing Bob ahead; ("Ann",40) against ("Bob",40) returns -1.
	 */
	public int compare(byte[] a, byte[] b)
	{
		//order records by score, then by name
		try
		{
			//open byte stream for reading 
			DataInputStream ia = new DataInputStream(new ByteArrayInputStream(a));
			DataInputStream ib = new DataInputStream(new ByteArrayInputStream(b));
			
			//read names and scores
			String na = ia.readUTF(); 
			int sa = ia.readInt(); 
			String nb = ib.readUTF(); 
			int sb = ib.readInt(); 
			
			//descending scoring
			if (sa != sb)
			{
				if (sa > sb)
					return -1;
				else
					return 1; 
			}

			int cmp = na.compareTo(nb); 
			
			if (cmp == 0) 
				return 0; 
			
			else if (cmp < 0) 
				return -1; 
			
				
			else 
				return 1; 
			
			
		}
		
		catch (Exception ex)
		{
			
		}
		
		// Reached only when reading either record throws, so an unreadable record counts as equal
		// to anything.
		return 0; 
	}
	
	
	/**
	 * Serialises one entry in the layout that compare and loadScores read back: the name via
	 * writeUTF (two-byte length, then the bytes), then a four-byte int. For "--------" and 0 that
	 * is 2 + 8 + 4 = 14 bytes.
	 */
	private byte [] buildRecord(String n, int s)
	{
	    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
	    DataOutputStream dos = new DataOutputStream(baos);
	    
	    try
	    {
		//write 
		dos.writeUTF(n); 
		dos.writeInt(s); 
		dos.close(); 
	    }
	    
	    catch (Exception ioe) 
	    { 
	    	
	    }
	    
	    //get the byte array
	    return baos.toByteArray();
	    
	}
	
	
	public void closeStore()
	{
	    try
	    {
		if (store != null)
		    store.closeRecordStore(); 
	    }

	    catch ( Exception ex)
	    {

	    }
	}

	
	
	
	/**
	 * Falls back to 0 when the store is null or the query throws.
	 */
	public int countRecords()
	{
		  int recordCount = 0;
		
	  try
	  {
	    recordCount = store.getNumRecords();  
	  } catch ( Exception ex)
	  {
	    
	  }

	  return recordCount; 
	}
	
	
	
	
	
	
	/**
	 * While fewer than capacity records exist, the entry is appended. Otherwise it overwrites the
	 * lowest record, but only when strictly higher. Example: with ten records whose lowest score
	 * is 50, a new 50 is dropped and a new 51 takes over that record's id.
	 */
	public void addScore(String name, int score)
	{
			  try
			  {
			    byte [] entry = buildRecord(name, score);
			    recordCount = countRecords(); 
			    
			    //compare scores
			    if (recordCount >= capacity)
			    {
			    	//scan min record
			      RecordEnumeration enu = 
			    	  store.enumerateRecords(null, this, true);
			      // Ends up holding the last id visited. Because the enumeration is sorted by
			      // compare, that record has the lowest score, and among tied scores the greatest
			      // name.
			      int recId = 0; 
			      
			      //find 
			      while (enu.hasNextElement())
			      {
				        try
				        {
				          recId = enu.nextRecordId();
		
				          byte [] rec = store.getRecord(recId); 
		
				          DataInputStream dis =
				        	  new DataInputStream(
				        			  new ByteArrayInputStream(rec));
				          String   recordName = dis.readUTF();
				          int      value  = dis.readInt(); 
				          
			          
				        }
						
				        catch (Exception ex) 
				        { 
				        	
				        }
			      }
			      
				  // Re-read after the loop so the lowest score is available for the comparison
				  // below.
				  byte [] rec = store.getRecord(recId); 
		
				  DataInputStream dis = new DataInputStream(
			        	  new ByteArrayInputStream(rec));
				  String             recordName = dis.readUTF();
				  int                value  = dis.readInt();
			    
			      // replace if needed
			      if (score > value)
			      {
				        try 
				        {
				          store.setRecord(recId, entry, 0, entry.length); 
				        }
						
				        catch (Exception ex) 
				        { 
				        	
				        }
			      }
				  
				  enu.reset();
				  // The enumeration is not used after this point.
				  enu.destroy(); 
			    }
			  
			    else
			    {
				      try
				      {
				        store.addRecord(entry, 0, entry.length); 
				      }
						
				      catch (Exception ex)
				      { 
				    	  
				      }

			    }
		  }
		  
		  catch (Exception e)
		  {
			  
		  }
		}
	

	/**
	 * Fills names and scores from the store in compare order, keeping at most capacity entries.
	 * The position advances even when a record fails to parse, so a bad record leaves its slot
	 * unfilled or only partly filled.
	 */
	public void loadScores()
	{
		  try
	  {
	    RecordEnumeration enu = store.enumerateRecords(null, this, true);
	    // Counts every record in the store, which can exceed the number copied into the arrays.
	    recordCount = enu.numRecords(); 
	    
	    int count     = 0;
	    
	    //load from RecordStore and copy to arrays in-memory 
	    while (enu.hasNextElement())
	    {
		        try
		        {
		          int      recId = enu.nextRecordId();
		          byte []  rec   = store.getRecord(recId);
		
		          DataInputStream dis =
		        		  new DataInputStream(
		        				  new ByteArrayInputStream(rec));
		          if (count < capacity)
		        	  
		          {
		        		  //readin all
		        		  names[count] = dis.readUTF();
		        		  scores[count]= dis.readInt(); 
		        	  
		          }

			       
			      }
					
			      catch (Exception ex) { }
		
			      ++count; 
	    }
	    
	    enu.reset(); 
	    enu.destroy(); 
	    
	  }
	  
	catch (Exception e)
	  {

	  }
	} 
}
