/*
 * Keeps five player entries and the high-score tables in record 1 of a device record store. The
 * singleton load() builds the object once, and its constructor fills defaults and then calls
 * read(). read() and save() walk exactly the same field order, so any change to one must be made
 * to the other or a stored record will be read out of step. The remaining methods look up, add and
 * count players by name and insert scores into the ranked tables; they change only memory until
 * save() runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class LevelData
{
	private static LevelData instance;
	/**
	 * Stored as the record's first int but narrowed to a byte when read back.
	 */
	private byte selected = 0;
	
	/**
	 * Five player slots; a slot whose name equals the empty string counts as free in addEntry and
	 * getPlayerCount.
	 */
	public ChannelState[] entries = new ChannelState[5];
	/**
	 * Five tables are built, but read() and save() carry only tables 0 to 2.
	 */
	public ScoreTable[] scoreTables;

	private LevelData()
	{
		for(int i = 0; i < 5; i++)
		{
			entries[i] = new ChannelState();
		}
		
		this.scoreTables = new ScoreTable[5];
		
		for(int i = 0; i < 5; i++)
		{
			this.scoreTables[i] = new ScoreTable();
		}
		
		// Runs inside the constructor, so the first load() call touches the record store and any
		// failure there leaves load() as a RuntimeException.
		this.read();
	}
	
	/**
	 * Lazily builds the single instance; synchronized so two threads cannot both construct and
	 * read it.
	 */
	public synchronized static LevelData load() 
	{
		if (instance == null) 					
			instance = new LevelData();
		return instance;
	}
	
	private synchronized void read() 
	{
		RecordStore rs = null;
		byte[] record = null;
		DataInputStream dis = null;
		
		try {
			rs = RecordStore.openRecordStore("fidobowling2DBD", true); 
			// A fresh store gets one empty record so that record 1 exists for save(), which opens
			// the store without creating it and overwrites record 1.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(null, 0, 0);
			}
			else
			{
				// MIDP returns null for a record with no data, which holds until the first save,
				// so the defaults from the constructor stay.
				record = rs.getRecord(1);
				if (record != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(record);
					dis = new DataInputStream(bais);
					selected = (byte) dis.readInt();
					// Per entry: name, then for each of three slots four ints, ten frames of six
					// ints and a boolean, then the card's third roll, total and extra-roll flag;
					// then six item ints, award flags and level index.
					for (int i = 0; i < 5; i++) {						
						entries[i].name = dis.readUTF();
						for (int j = 0; j < 3; j++) {
							entries[i].scores[j] = dis.readInt();
							entries[i].levelIds[j] = dis.readInt();
							entries[i].currentFrames[j] = dis.readInt();
							entries[i].streaks[j] = dis.readInt();
							for (int k = 0; k < 10; k++) {
								entries[i].scoreCards[j].frames[k].firstRoll = dis.readInt();
								entries[i].scoreCards[j].frames[k].secondRoll = dis.readInt();
								entries[i].scoreCards[j].frames[k].points = dis.readInt();
								entries[i].scoreCards[j].frames[k].runningTotal = dis.readInt();
								entries[i].scoreCards[j].frames[k].rolls = dis.readInt();
								entries[i].scoreCards[j].frames[k].bonusRolls = dis.readInt();
								entries[i].scoreCards[j].frames[k].closed = dis.readBoolean();
							}
							entries[i].scoreCards[j].thirdRoll = dis.readInt();
							entries[i].scoreCards[j].totalScore = dis.readInt();
							entries[i].scoreCards[j].extraRolls = dis.readBoolean();
						}
						for (int j = 0; j < 6; j++) {
							entries[i].items[j] = dis.readInt();
						}
						entries[i].awardFlags = dis.readInt();
						entries[i].levelIndex = dis.readInt();
					}
					// Five name and score rows for each of tables 0 to 2; the tie field is not
					// part of the record.
					for (int i = 0; i < 3; i++) {
						for (int j = 0; j < 5; j++) {
							scoreTables[i].records[j].name = dis.readUTF();
							scoreTables[i].records[j].score = dis.readInt();
						}
					} 	
	
				}

			}
		} catch (Throwable e) {
			// Every failure, including a record too short for this layout, is rethrown unchecked
			// carrying only the original's text.
			throw new RuntimeException(e.toString());
		} finally {
			if (dis != null)
				try {
					dis.close();
				} catch (Exception e2) {}			
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ignore) {
				}
				rs = null;
			}
		}
	}
	
	public final synchronized void save() {
		RecordStore rs = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// Must mirror read() field for field; moving one write would shift every later value
			// on the next read.
			dos.writeInt(selected);
			for (int i = 0; i < 5; i++) {						
				dos.writeUTF(entries[i].name); 
				for (int j = 0; j < 3; j++) {
					dos.writeInt(entries[i].scores[j]);
					dos.writeInt(entries[i].levelIds[j]);
					dos.writeInt(entries[i].currentFrames[j]);
					dos.writeInt(entries[i].streaks[j]);					
					for (int k = 0; k < 10; k++) {
						dos.writeInt(entries[i].scoreCards[j].frames[k].firstRoll);
						dos.writeInt(entries[i].scoreCards[j].frames[k].secondRoll);
						dos.writeInt(entries[i].scoreCards[j].frames[k].points);
						dos.writeInt(entries[i].scoreCards[j].frames[k].runningTotal);
						dos.writeInt(entries[i].scoreCards[j].frames[k].rolls);
						dos.writeInt(entries[i].scoreCards[j].frames[k].bonusRolls);	
						dos.writeBoolean(entries[i].scoreCards[j].frames[k].closed);	
					}
					dos.writeInt(entries[i].scoreCards[j].thirdRoll);
					dos.writeInt(entries[i].scoreCards[j].totalScore);
					dos.writeBoolean(entries[i].scoreCards[j].extraRolls);
				}
				for (int j = 0; j < 6; j++) {
					dos.writeInt(entries[i].items[j]);
				}
				dos.writeInt(entries[i].awardFlags);
				dos.writeInt(entries[i].levelIndex);
			}
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 5; j++) {
					dos.writeUTF(scoreTables[i].records[j].name);
					dos.writeInt(scoreTables[i].records[j].score);
				}
			} 			
			byte[] record = baos.toByteArray();
			// false means the store must already exist, which read() ensures from the constructor.
			rs = RecordStore.openRecordStore("fidobowling2DBD", false); 			
			rs.setRecord(1, record, 0, record.length);

		} catch (Throwable e) {
			throw new RuntimeException(e.toString());
		} finally {
			try {
				dos.close();
			} catch (Exception e2) {		
			}			
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ignore) {
				}
				rs = null;
			}
		}
	}
	
	/**
	 * Exact, case-sensitive match over all five slots; -2 means not found, and the empty string
	 * returns the first free slot.
	 */
	public final int findPlayer(String playerName) 
	{
		for (int i = 0; i < 5; i++) 
		{
			if (this.entries[i].name.compareTo(playerName) == 0) 
			{
				return i;
			}
		}
		return -2;
	}
	
	public final boolean hasPlayer(String player)
    {
        // The empty name marks free slots, so it is never reported as a player.
        if(player.compareTo("") == 0)
            return false;
        for(int i = 0; i < 5; i++)
            if(player.compareTo(entries[i].name) == 0)
                return true;

        return false;
    }
	
	/**
	 * Takes the first free slot and returns its index, or -2 for an empty name or when all five
	 * are taken; an existing entry with the same name is not checked.
	 */
	public final int addEntry(String newPlayer)
    {
        if(newPlayer.compareTo("") == 0)
            return -2;
        for(int i = 0; i < 5; i++)
        {
            if(entries[i].name.compareTo("") == 0)
            {
                entries[i].name = newPlayer;
                return i;
            }
        }

        return -2;
    }
	
	/**
	 * Counts slots with a non-empty name, giving 0 to 5.
	 */
	public final int getPlayerCount()
    {
        int n = 0;
        for(int i = 0; i < 5; i++)
            if(entries[i].name.compareTo("") != 0)
                n++;

        return n;
    }
	
	final void setAwardFlags(int player, int flags)
    {
        this.entries[player].awardFlags = flags;
    }
	
	public final int getAwardFlags(int player)
    {
        return this.entries[player].awardFlags;
    }
	
	public final void recordScore(int category, int player, int score)
    {
        // A free slot records nothing.
        if(entries[player].name.compareTo("") == 0)
        {
            return;
        }
        // A score qualifies only if positive and either above the last of the five rows or equal
        // to it while that row's tie is negative.
        if(score > 0 && (score > scoreTables[category].records[4].score || score == scoreTables[category].records[4].score && 0 > scoreTables[category].records[4].tie))
        {
            String playerName = entries[player].name;
            if(playerName.compareTo("") == 0)
            {
                return;
            }
            boolean haveRecord = false;
            haveRecord = scoreTables[category].hasCharacter(playerName);
            int slot = -2;
            if(haveRecord)
            {
                slot = scoreTables[category].getCharacterPosition(playerName);
            }
            // The player already has a row: keep the higher score, or on an equal score set a
            // negative tie to 0, then re-sort the table.
            if(slot != -2)
            {
                if(score > scoreTables[category].records[slot].score)
                {
                    scoreTables[category].records[slot].score = score;
                } else
                if(score == scoreTables[category].records[slot].score && 0 > scoreTables[category].records[slot].tie)
                {
                    scoreTables[category].records[slot].tie = 0;
                }
                ScoreTable topScores = scoreTables[category];
                // Bubble sort over five rows, highest score first and, on equal scores, higher tie
                // first.
                for(int i = 0; i < 4; i++)
                {
                    for(int j = 0; j < 4 - i; j++)
                    {
                        ScoreEntry temp = topScores.records[j];
                        if(topScores.records[j + 1].score > topScores.records[j].score)
                        {
                            topScores.records[j] = topScores.records[j + 1];
                            topScores.records[j + 1] = temp;
                        } else
                        if(topScores.records[j + 1].score == topScores.records[j].score && topScores.records[j + 1].tie > topScores.records[j].tie)
                        {
                            topScores.records[j] = topScores.records[j + 1];
                            topScores.records[j + 1] = temp;
                        }
                    }
                }
                return;
            }
            // the highest row the score beats; row 4 when it beats none above
            int i;
            for(i = 0; i < 4; i++)
            {
                if(score > scoreTables[category].records[i].score)
                {
                    break;
                }
                if(score == scoreTables[category].records[i].score && 0 > scoreTables[category].records[i].tie)
                {
                    break;
                }
            }
            // Shifts rows i to 3 down by one and drops row 4; only score and name move, so tie
            // values stay with their positions. Example: rows 50, 40, 30, 20, 10 and score 35 give
            // i = 2 and rows 50, 40, 35, 30, 20.
            for(int j = 4; j >= i; j--)
            {
                if(j < 4)
                {
                    scoreTables[category].records[j + 1].score = scoreTables[category].records[j].score;
                    scoreTables[category].records[j + 1].name = scoreTables[category].records[j].name;
                }
            }
            scoreTables[category].records[i].score = score;
            scoreTables[category].records[i].name = playerName;
        }
    }
	
	/**
	 * True when the name has a row in any of tables 0 to 2.
	 */
	public final boolean isRanked(String playerName)
    {
        for(int category = 0; category < 3; category++)
            if(scoreTables[category].hasCharacter(playerName))
                return true;
        return false;
    }

	public final ScoreTable getScoreTable(int category)
	{
		return scoreTables[category];
	}
}
