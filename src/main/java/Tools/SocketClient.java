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

	public String name;             // zone name
	public int type = 0;            // 1 dungeon, 2 raid, 3 non-raid location, 0 other
	public ShardInfo shard = new ShardInfo();
	public List fights = new ArrayList();      // the fights in this zone
	public Map lastEvents = new HashMap();     // name -> last combat event of that name
	public Map characters = new HashMap();     // fight start time -> character data of its players
	public TimeOfDay start;
	public TimeOfDay end;
	public String levelText = "";   // level and time remaining of a shard

	public SocketClient(TimeOfDay start, TimeOfDay end, String name) {
		this.start = start;
		this.end = end;
		this.name = name;
	}

} // End of class SocketClient
