package Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Converters.ShardInfo;
import Converters.TimeOfDay;

/**
 * A zone of the combat log: where it was entered and its first and last hit.
 */
public final class SocketClient {

	public String address;          // zone name
	public int count = 0;           // 1 dungeon, 2 raid, 3 non-raid location, 0 other
	public ShardInfo codec = new ShardInfo();
	public List messages = new ArrayList();    // the fights in this zone
	public Map stringMap = new HashMap();      // name -> last combat event of that name
	public Map objectMap = new HashMap();      // fight start time -> character data of its players
	public TimeOfDay inCipher;      // start
	public TimeOfDay outCipher;     // end
	public String pendingText = ""; // level and time remaining of a shard

	public SocketClient(TimeOfDay inCipher, TimeOfDay outCipher, String address) {
		this.inCipher = inCipher;
		this.outCipher = outCipher;
		this.address = address;
	}

} // End of class SocketClient
