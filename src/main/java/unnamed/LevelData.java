package unnamed;

import Default.FingerBowling;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class LevelData
{
	private static LevelData instance;
	private byte selected = 0;
	
	public ChannelState[] players = new ChannelState[5];
	public SlotTable[] rankings;

	private LevelData(FingerBowling main)
	{
		for(int i = 0; i < 5; i++)
		{
			players[i] = new ChannelState();
		}
		
		this.rankings = new SlotTable[5];
		
		for(int i = 0; i < 5; i++)
		{
			this.rankings[i] = new SlotTable();
		}
		
		this.load();
	}
	
	public synchronized static LevelData getInstance() 
	{
		if (instance == null) 					
			instance = new LevelData(FingerBowling.getInstance());
		return instance;
	}
	
	private synchronized void load() 
	{
		RecordStore rs = null;
		byte[] record = null;
		DataInputStream dis = null;
		
		try {
			rs = RecordStore.openRecordStore("fidobowling2DBD", true); 
			if (rs.getNumRecords() == 0) {
				rs.addRecord(null, 0, 0);
			}
			else
			{
				record = rs.getRecord(1);
				if (record != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(record);
					dis = new DataInputStream(bais);
					selected = (byte) dis.readInt();
					for (int i = 0; i < 5; i++) {						
						players[i].label = dis.readUTF();
						for (int j = 0; j < 3; j++) {
							players[i].levels[j] = dis.readInt();
							players[i].periods[j] = dis.readInt();
							players[i].offsets[j] = dis.readInt();
							players[i].counters[j] = dis.readInt();
							for (int k = 0; k < 10; k++) {
								players[i].channels[j].frames[k].minX = dis.readInt();
								players[i].channels[j].frames[k].minY = dis.readInt();
								players[i].channels[j].frames[k].count = dis.readInt();
								players[i].channels[j].frames[k].maxX = dis.readInt();
								players[i].channels[j].frames[k].index = dis.readInt();
								players[i].channels[j].frames[k].maxY = dis.readInt();
								players[i].channels[j].frames[k].found = dis.readBoolean();
							}
							players[i].channels[j].pending = dis.readInt();
							players[i].channels[j].count = dis.readInt();
							players[i].channels[j].finished = dis.readBoolean();
						}
						for (int j = 0; j < 6; j++) {
							players[i].patterns[j] = dis.readInt();
						}
						players[i].position = dis.readInt();
						players[i].index = dis.readInt();
					}
					for (int i = 0; i < 3; i++) {
						for (int j = 0; j < 5; j++) {
							rankings[i].slots[j].name = dis.readUTF();
							rankings[i].slots[j].score = dis.readInt();
						}
					} 	
	
				}

			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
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
			dos.writeInt((int) selected);
			for (int i = 0; i < 5; i++) {						
				dos.writeUTF(players[i].label); 
				for (int j = 0; j < 3; j++) {
					dos.writeInt(players[i].levels[j]);
					dos.writeInt(players[i].periods[j]);
					dos.writeInt(players[i].offsets[j]);
					dos.writeInt(players[i].counters[j]);					
					for (int k = 0; k < 10; k++) {
						dos.writeInt(players[i].channels[j].frames[k].minX);
						dos.writeInt(players[i].channels[j].frames[k].minY);
						dos.writeInt(players[i].channels[j].frames[k].count);
						dos.writeInt(players[i].channels[j].frames[k].maxX);
						dos.writeInt(players[i].channels[j].frames[k].index);
						dos.writeInt(players[i].channels[j].frames[k].maxY);	
						dos.writeBoolean(players[i].channels[j].frames[k].found);	
					}
					dos.writeInt(players[i].channels[j].pending);
					dos.writeInt(players[i].channels[j].count);
					dos.writeBoolean(players[i].channels[j].finished);
				}
				for (int j = 0; j < 6; j++) {
					dos.writeInt(players[i].patterns[j]);
				}
				dos.writeInt(players[i].position);
				dos.writeInt(players[i].index);
			}
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 5; j++) {
					dos.writeUTF(rankings[i].slots[j].name);
					dos.writeInt(rankings[i].slots[j].score);
				}
			} 			
			byte[] record = baos.toByteArray();
			rs = RecordStore.openRecordStore("fidobowling2DBD", false); 			
			rs.setRecord(1, record, 0, record.length);

		} catch (Throwable e) {
			throw sneakyThrow(e);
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
	
	public final int findPlayer(String channelName) 
	{
		for (int i = 0; i < 5; i++) 
		{
			if (this.players[i].label.compareTo(channelName) == 0) 
			{
				return i;
			}
		}
		return -2;
	}
	
	public final boolean hasPlayer(String player)
    {
        if(player.compareTo("") == 0)
            return false;
        for(int i = 0; i < 5; i++)
            if(player.compareTo(players[i].label) == 0)
                return true;

        return false;
    }
	
	public final int addPlayer(String newPlayer)
    {
        if(newPlayer.compareTo("") == 0)
            return -2;
        for(int i = 0; i < 5; i++)
        {
            if(players[i].label.compareTo("") == 0)
            {
                players[i].label = newPlayer;
                return i;
            }
        }

        return -2;
    }
	
	public final int countPlayers()
    {
        int n = 0;
        for(int i = 0; i < 5; i++)
            if(players[i].label.compareTo("") != 0)
                n++;

        return n;
    }
	
	final void setPlayerValue(int channel, int freq)
    {
        this.players[channel].position = freq;
    }
	
	final int getPlayerValue(int channel)
    {
        return this.players[channel].position;
    }
	
	public final void recordScore(int category, int player, int score)
    {
        if(players[player].label.compareTo("") == 0)
        {
            return;
        }
        if(score > 0 && (score > rankings[category].slots[4].score || score == rankings[category].slots[4].score && 0 > rankings[category].slots[4].tie))
        {
            String playerName = players[player].label;
            if(playerName.compareTo("") == 0)
            {
                return;
            }
            boolean haveRecord = false;
            haveRecord = rankings[category].hasCharacter(playerName);
            int slot = -2;
            if(haveRecord)
            {
                slot = rankings[category].getCharacterPosition(playerName);
            }
            if(slot != -2)
            {
                if(score > rankings[category].slots[slot].score)
                {
                    rankings[category].slots[slot].score = score;
                } else
                if(score == rankings[category].slots[slot].score && 0 > rankings[category].slots[slot].tie)
                {
                    rankings[category].slots[slot].tie = 0;
                }
                SlotTable topScores = rankings[category];
                for(int i = 0; i < 4; i++)
                {
                    for(int j = 0; j < 4 - i; j++)
                    {
                        ScoreEntry temp = topScores.slots[j];
                        if(topScores.slots[j + 1].score > topScores.slots[j].score)
                        {
                            topScores.slots[j] = topScores.slots[j + 1];
                            topScores.slots[j + 1] = temp;
                        } else
                        if(topScores.slots[j + 1].score == topScores.slots[j].score && topScores.slots[j + 1].tie > topScores.slots[j].tie)
                        {
                            topScores.slots[j] = topScores.slots[j + 1];
                            topScores.slots[j + 1] = temp;
                        }
                    }
                }
                return;
            }
            int i;
            for(i = 4; i >= 0; i--)
            {
                if(score > rankings[category].slots[i].score)
                {
                    break;
                }
                if(score == rankings[category].slots[i].score && 0 > rankings[category].slots[i].tie)
                {
                    break;
                }
            }
            for(int j = 4; j >= i; j--)
            {
                if(j < 4)
                {
                    rankings[category].slots[j + 1].score = rankings[category].slots[j].score;
                    rankings[category].slots[j + 1].name = rankings[category].slots[j].name;
                }
            }
            rankings[category].slots[i].score = score;
            rankings[category].slots[i].name = playerName;
        }
    }
	
	public final boolean isRanked(String playerName)
    {
        for(int category = 0; category < 3; category++)
            if(rankings[category].hasCharacter(playerName))
                return true;
        return false;
    }

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
}
