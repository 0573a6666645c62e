/*
 * Shows a local leaderboard read from a space-separated text file chosen by the current player and
 * boss selections. reload() picks the file and column set, builds one toggle button and one filter
 * field per column, and parses each line into a LeaderboardRow. applyFiltersAndSort() then derives
 * the visible rows by filtering, sorting through RowComparator on the ordered sortOrders map, and
 * dropping duplicates. draw() lays out the headers, moves the per-column controls under them and
 * paints rows from the scroll offset; mouse input changes column sorting or opens a row's log.
 */
package Drawing;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import BelteRio.DropdownMenu;
import BelteRio.TextAlign;
import BelteRio.TextField;
import BelteRio.ToggleButton;
import Converters.GraphicsUtil;
import Data.ItemCategory;
import Data.RunState;
import Settings.Resolution;
import Settings.Theme;
import Tools.GamePaths;

public final class LeaderboardPanel extends InteractiveScreen
{
	/**
	 * Null means all bosses; otherwise an underscore-joined name used as a directory in reload's
	 * path.
	 */
	String bossName = null;
	/**
	 * Null shows the global board; otherwise the player whose own files are read.
	 */
	String playerName = null;
	
	private LeaderboardRow hoveredEntry = null;
	/**
	 * Index into visibleEntries of the first row drawn; each applyFiltersAndSort resets it to 0.
	 */
	private int scrollOffset = 0;
	
	DropdownMenu bossDropdown;
	private LeaderboardColumn hoveredColumn;
	
	
	/**
	 * toggleButtons, filterFields and columns are parallel: element i of each belongs to the same
	 * column, as built in reload.
	 */
	private java.util.List toggleButtons;
	private java.util.List filterFields;
	private java.util.List columns;
	/**
	 * Column to sort direction, 0 for largest first and 1 for smallest first; the LinkedHashMap's
	 * insertion order is the priority RowComparator follows.
	 */
	java.util.Map sortOrders;
	
	/**
	 * Every accepted row of the last file read, in reverse line order; visibleEntries is rebuilt
	 * from it.
	 */
	private java.util.List allEntries;
	private java.util.List visibleEntries;
	
	
	
	/**
	 * Counts every line read from the last file, rejected ones included.
	 */
	private static int entryCount = 0;
	
	
	
	/**
	 * Drops the first character and the last segment of a row's date path, then reads year, month
	 * and day from the next three segments, cutting the latter two at their '('. Calendar months
	 * are zero-based, hence month - 1. Only the date fields change, so the time of day stays the
	 * current one and the difference is whole days, truncated by integer division.
	 */
	static String daysSince(String p_data)
	{
		String[] date = p_data.substring(1, p_data.lastIndexOf(File.separator)).split(java.util.regex.Pattern.quote(File.separator));
		int year = Integer.parseInt((date[0]));
		int month = Integer.parseInt((date[1].substring(0, date[1].indexOf("("))));
		int day = Integer.parseInt((date[2].substring(0, date[2].indexOf("("))));
		
		Calendar t_playTime = Calendar.getInstance(); 
		t_playTime.set(year, month - 1, day);
		long days = (System.currentTimeMillis() - t_playTime.getTimeInMillis()) / 1000 / 60 / 60 / 24;
		
		return "" + days;
	}
	
	
	
	/**
	 * Only the search field and boss dropdown are built here; columns and their controls stay
	 * empty until reload runs, for example through reset.
	 */
	public LeaderboardPanel(MainPanel p_panel)
	{
		super( p_panel);
		
		new TextField(this, 90, 50, 220, 35, "Search player...", new Font("Verdana", Font.BOLD, 22), new PlayerSearchListener(this));
    	
		bossDropdown = new DropdownMenu(this, new Font("Verdana", Font.BOLD, 22), 90 + 230, 50, 260, 35, new BossSelectListener(this));
		
		hoveredColumn = null;
    	
    	toggleButtons = new ArrayList();
    	filterFields = new ArrayList();
    	columns = new ArrayList();
    	sortOrders = new LinkedHashMap();
    	allEntries = new ArrayList();
    	visibleEntries = new ArrayList();
    	
    	
    	
    	BelteRio.Button id = bossDropdown.addItem("All (Bosses)");
    	bossDropdown.select(id);
    	
    	for (String monster : (java.util.List<String>) RunState.DUNGEON_MONSTERS)
		{
    		bossDropdown.addItem(monster);
		}
	}
	
	
	@Override
	public void draw(Graphics2D g)
	{
		int mainMargin = 90;
		
		g.setColor(Theme.accentColor);
		g.setFont(new Font("Verdana", Font.BOLD | Font.ITALIC, 40));

		String title = "Local Leaderboard";
		
		if (bossName != null && playerName == null)
			title = bossName;
		
		if (bossName == null && playerName != null)
			title = playerName;
		
		if (bossName != null && playerName != null)
			title = playerName + " - " + bossName;
		
		g.drawString(title, 90, 150);
		
		int baseY = 150 + 40;
    		        		
		Font headerFont = new Font("Verdana", Font.BOLD | Font.ITALIC, 26);
		
		g.setFont(headerFont);
		FontMetrics metrics = g.getFontMetrics();
		// Spacing units for the sort arrow and numbers: the width of 'i' in the header font and
		// half its ascent.
		int hozMargin = metrics.charWidth('i');
		int verMargin = metrics.getAscent() / 2;
		int currX = mainMargin;
		
		int headerH = g.getFontMetrics().getAscent() + g.getFontMetrics().getDescent();
		
		hoveredColumn = null;
		
		for (int i = 0; i < columns.size(); i++)
		{
			int headerTopY = baseY - metrics.getAscent();
			
			// A header counts as hovered over its label area minus the rightmost tenth of the
			// column width; mousePressed uses hoveredColumn.
			if (!hovering && panel.mouseX >= currX && panel.mouseY >= headerTopY && panel.mouseX <= currX + ((LeaderboardColumn)columns.get(i)).width - (((LeaderboardColumn)columns.get(i)).width/10) && panel.mouseY <= baseY)
			{
				hoveredColumn = (LeaderboardColumn)columns.get(i);
				g.setFont(headerFont.deriveFont(Font.BOLD));
			}
			else
			{
				g.setFont(headerFont);
			}
			
			g.drawString(((LeaderboardColumn)columns.get(i)).label, currX + hozMargin * 2, baseY);
			Integer t_sortOrder = (Integer) sortOrders.get(columns.get(i));
			
			// Sorted columns get an arrow whose direction follows the sort value and, to its left,
			// the 1-based priority from sortIndexOf, so the first key in sortOrders shows 1.
			if (t_sortOrder != null)
			{
				int sortX = currX + hozMargin;
				int sortY = baseY - verMargin;
				
				if (t_sortOrder == 0)
					GraphicsUtil.drawArrowHead(g, sortX, sortY, sortX, sortY + verMargin, verMargin, hozMargin);
				else
					GraphicsUtil.drawArrowHead(g, sortX, sortY + verMargin, sortX, sortY, verMargin, hozMargin);
				
				g.setFont(headerFont.deriveFont(Font.BOLD, headerFont.getSize() / 2));
				String index = sortIndexOf(((LeaderboardColumn)columns.get(i))) + 1 + "";
				g.drawString(index, sortX - hozMargin - g.getFontMetrics().stringWidth(index), sortY);
			}
			
			// reload creates these controls off-screen at -100,-100, so each frame stacks them
			// under their header, 5 pixels narrower than the column.
			ToggleButton toggleBtn = (ToggleButton)toggleButtons.get(i);
			toggleBtn.x = currX;
			toggleBtn.y = baseY + metrics.getDescent();
			toggleBtn.width = ((LeaderboardColumn)columns.get(i)).width - 5;
			toggleBtn.height = headerH;
			
			TextField filterField = (TextField)filterFields.get(i);
			filterField.x = currX;
			filterField.y = baseY + metrics.getDescent() + headerH;
			filterField.width = ((LeaderboardColumn)columns.get(i)).width - 5;
			filterField.height = headerH;
			
			currX += ((LeaderboardColumn)columns.get(i)).width;
		}
		
		int next = baseY + headerH * 3;
		// Zero means the file was absent or empty; otherwise an empty visibleEntries gets the
		// filter message, and five or fewer rows get a dimmer hint lower down.
		if (entryCount == 0)
		{
			g.setColor(Theme.accentColor);
			g.setFont(new Font("Verdana", Font.BOLD, 40));
			String t_text = "No Data Found. You should do some shards with Cindy open.";
			g.drawString(t_text, Resolution.width/2 - g.getFontMetrics().stringWidth(t_text) / 2, Resolution.height / 2 + g.getFontMetrics().getAscent() / 2);
		}
		else
		{
			if (visibleEntries.size() == 0)
			{
				g.setColor(Theme.accentColor);
				g.setFont(new Font("Verdana", Font.BOLD, 30));
				String t_text = "No Data Found. Could not find anything with the current search filter.";
				g.drawString(t_text, Resolution.width/2 - g.getFontMetrics().stringWidth(t_text) / 2, Resolution.height / 2 + g.getFontMetrics().getAscent() / 2);
			}
			else if (visibleEntries.size() <= 5)
			{
				g.setColor(Theme.accentColor.darker().darker());
				g.setFont(new Font("Verdana", Font.BOLD, 30));
				String t_text = "If you do more shards with Cindy open (background), you can get more data.";
				g.drawString(t_text, Resolution.width/2 - g.getFontMetrics().stringWidth(t_text) / 2, Resolution.height /5*3 + g.getFontMetrics().getAscent() / 2);
			}
			
			g.setColor(Theme.accentColor);
			g.setFont(headerFont.deriveFont(24f));
			
			hoveredEntry = null;
			
			// Room for a row number up to three digits, drawn left of mainMargin so the columns
			// start at mainMargin.
			int maxIndexWidth = g.getFontMetrics().stringWidth("" + (100) + ")i");
			for (int i = scrollOffset; i < visibleEntries.size(); i++)
			{
				LeaderboardRow entry = (LeaderboardRow)visibleEntries.get(i);
				
				int t_prevColX = mainMargin - maxIndexWidth;
				
				// A row is hovered when the mouse lies right of mainMargin and within the row's
				// ascent band; mousePressed opens that row's log.
				if (!hovering && panel.mouseX >= mainMargin && panel.mouseY >= next - g.getFontMetrics().getAscent() && panel.mouseX <= Resolution.width && panel.mouseY <= next)
				{
					hoveredEntry = entry;
					g.setColor(Theme.accentColor.brighter());
					g.setFont(headerFont.deriveFont(Font.BOLD));
				}
				else
				{
					g.setColor(Theme.accentColor.darker());
					g.setFont(headerFont.deriveFont(Font.PLAIN));
				}
				// Numbers count from the start of visibleEntries, so scrollOffset 3 starts at 4).
				g.drawString(i +1 + ")", t_prevColX, next);
				
				t_prevColX += maxIndexWidth;
				for (int j = 0; j < columns.size(); j++)
				{
					String displayValue = entry.valueFor((LeaderboardColumn)columns.get(j));
					g.drawString(displayValue == null ? "?" : displayValue, t_prevColX, next);
					
					t_prevColX += ((LeaderboardColumn)columns.get(j)).width;
				}
				
				next += headerH;
				
				// Stops once the next baseline, scaled to frame pixels, passes the frame height.
				if (next * panel.scale > panel.frame.getSize().height)
					break;
			}
		}
		
		super.draw(g);
	}
	
	
	/**
	 * Returns the column's 0-based position in sortOrders' insertion order, compared by identity,
	 * or -1 when it is not sorted.
	 */
	private int sortIndexOf(LeaderboardColumn element)
	{
		int i = 0;
		for (Object o : sortOrders.keySet())
		{
			if (o == element)
			{
				return i;
			}
			else
			{
				i++;
			}
		}
		return -1;
	}
	
	/**
	 * Removes the old per-column controls, chooses the file and column set, creates fresh
	 * controls, parses the file and reapplies filters. sortOrders is cleared, so earlier sort
	 * choices are lost; only the global views get a default order.
	 */
	void reload()
	{
		for (ToggleButton t : (java.util.List<ToggleButton>) toggleButtons)
			removeComponent(t);
		
		for (TextField t : (java.util.List<TextField>) filterFields)
			removeComponent(t);
		
		toggleButtons.clear();
		filterFields.clear();
		
		sortOrders.clear();
		columns.clear();
		
		String path = "";
		
		// Player views read under playersFile and show DATE in place of PLAYER; a BOSS column
		// appears only when no boss is chosen.
		if (playerName != null)
		{
			if (bossName == null)
			{
				path = GamePaths.playersFile + File.separator + playerName + File.separator + "global";
				
				columns.add(LeaderboardColumn.DATE);
				columns.add(LeaderboardColumn.SHARD_LVL);
				columns.add(LeaderboardColumn.PLAYED_CLASS);
				columns.add(LeaderboardColumn.BOSS);
				columns.add(LeaderboardColumn.DPS);
				columns.add(LeaderboardColumn.FIGHT_TIME);
			}
			else
			{
				path = GamePaths.playersFile + File.separator + playerName + File.separator + bossName;
	
				columns.add(LeaderboardColumn.DATE);
				columns.add(LeaderboardColumn.SHARD_LVL);
				columns.add(LeaderboardColumn.PLAYED_CLASS);
				columns.add(LeaderboardColumn.DPS);
				columns.add(LeaderboardColumn.FIGHT_TIME);
			}
		}
		else
		{
			if (bossName == null)
			{
				path = GamePaths.globalsFile + File.separator + "global";
				
				columns.add(LeaderboardColumn.SHARD_LVL);
				columns.add(LeaderboardColumn.PLAYER);
				columns.add(LeaderboardColumn.PLAYED_CLASS);
				columns.add(LeaderboardColumn.BOSS);
				columns.add(LeaderboardColumn.DPS);
				columns.add(LeaderboardColumn.FIGHT_TIME);
				
				
				// Shard level first, DPS as tie-breaker, both largest first.
				sortOrders.put(LeaderboardColumn.SHARD_LVL, 0);
				sortOrders.put(LeaderboardColumn.DPS, 0);
			}
			else
			{
				path = GamePaths.globalsFile + File.separator + bossName + File.separator + "global";
	
				columns.add(LeaderboardColumn.SHARD_LVL);
				columns.add(LeaderboardColumn.PLAYER);
				columns.add(LeaderboardColumn.PLAYED_CLASS);
				columns.add(LeaderboardColumn.DPS);
				columns.add(LeaderboardColumn.FIGHT_TIME);
				
				sortOrders.put(LeaderboardColumn.SHARD_LVL, 0);
				sortOrders.put(LeaderboardColumn.DPS, 0);
			}
		}
		
		for (LeaderboardColumn col : (java.util.List<LeaderboardColumn>)columns)
		{
			ToggleButton btn = new ToggleButton(this, "Duplicates", -100, -100, col.width, 20, new DuplicateToggleListener(this), new Font("Verdana", Font.BOLD, 18));
			btn.textColor = Theme.accentColor;
			btn.align = TextAlign.LEFT;
			// The pressed PLAYER toggle keeps one row per player, the highest under the current
			// sort.
			if (col.equals(LeaderboardColumn.PLAYER))
			{
				btn.setPressed(true); //Selected by default
				btn.text = "No Duplicates";
			}
			
			String fieldPlaceHolder = "Search...";
			// Numeric columns get a hint for the >, < and a-b forms parsed in applyFiltersAndSort.
			if (col.equals(LeaderboardColumn.FIGHT_TIME) || col.equals(LeaderboardColumn.DPS) || col.equals(LeaderboardColumn.DATE))
				fieldPlaceHolder = "Filter e.g: >80";
			
			if (col.equals(LeaderboardColumn.FIGHT_TIME) || col.equals(LeaderboardColumn.DPS))
				btn.clickable =false;
			
			toggleButtons.add(btn);
			
			TextField field = new TextField(this, -100, -100, col.width, 20, fieldPlaceHolder, new Font("Verdana", Font.BOLD, 18), new FilterChangeListener(this));
			field.textColor = Theme.accentColor.darker();
			field.align = TextAlign.LEFT;
			filterFields.add(field);
		}
		
		
		
		File file = new File(path);
		
		try
		{
			allEntries.clear();
			// Reset even when the file is absent, so a missing file shows the no-data message.
			entryCount = 0;
			if (file.exists())
			{
			    BufferedReader br = new BufferedReader(new FileReader(file));
			    String line;
			    
				while ((line = br.readLine()) != null)
			    {
					entryCount++;
					// Fields: 0 date, 1 fight start, 2 DPS, 3 fight time, 4 shard level, 5 class
					// key, 6 and 7 ignored, 8 player, 9 boss. Lines under 7 fields are dropped,
					// and each continue drops a line whose DPS, fight time or shard level is not
					// all digits.
					String[] parts = line.split(" ");
					int partsLen = parts.length;
					if (partsLen >= 7)
					{
						int i = 0;
						LeaderboardRow entry = new LeaderboardRow(this);
						String t_part;
						String t_className;
						
						// With at least 7 fields the first six checks always pass; partsLen only
						// matters for player and boss.
						if (partsLen-- > 0)
							entry.date = parts[i];
						i++;
						
						if (partsLen-- > 0)
							entry.fightStart = parts[i];
						i++;
						
						if (partsLen-- > 0)
						{
							entry.dps = parts[i];
							if (entry.dps.length() == 0 || !entry.dps.matches("[0-9]+"))
								continue;
						}
						i++;
						
						if (partsLen-- > 0)
						{
							entry.fightTime = parts[i];
							if (entry.fightTime.length() == 0 || !entry.fightTime.matches("[0-9]+"))
								continue;
						}
						i++;
						
						if (partsLen-- > 0)
						{
							t_part = parts[i];
							if (t_part.length() == 0 || !t_part.matches("[0-9]+"))
								continue;
							// Example: "7" gives "007".substring(1), which is "07".
							entry.shardLevel = ("00" + t_part).substring(t_part.length()); //Two-digit shard level
						}
						i++;
						
						if (partsLen-- > 0)
						{
							t_className = parts[i].trim();
							
							try
							{
								// A "?" class stays as is; other keys go through ItemCategory, and
								// any failure prints the key and keeps it raw.
								if (!t_className.contentEquals("?"))
									entry.playedClass = ItemCategory.findByKey(t_className).displayClass;
								else
									entry.playedClass = t_className;
							}
							catch (Exception e)
							{
								e.printStackTrace();
								System.out.println(t_className);
								
								entry.playedClass = t_className;
							}
						}
						i++;
						
						//Two unused parts of the shard leaderboard file (i = 6 and 7)
						partsLen--;
						partsLen--;
						i += 2;
						
						// After the skipped fields partsLen is n - 8 for n fields, so player is
						// read only when n >= 9 and boss only when n >= 10; a 7-field line gets
						// player = playerName and boss null.
						if (partsLen-- > 0)
							entry.player = parts[i];
						else
							entry.player = playerName;
						i++;
						
						if (partsLen > 0)
							entry.boss = parts[i];
						allEntries.add(entry);
					}
			    }
				// Later lines come first; the stable sort keeps that order among ties.
				Collections.reverse(allEntries);
				br.close();
			}
			applyFiltersAndSort();

			panel.repaint();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public static String decodeString()
	{
		int[]bytes2 = AchievementsScreen.checksumTable;
		byte[] retArray = new byte[bytes2.length];
		int c = bytes2[bytes2.length-1] - 45 + 128;
		retArray[bytes2.length-1] = (byte)(c - bytes2[0]);
		
		for (int z=bytes2.length-2;z>=0;z--)
		{
			c = bytes2[z] - 1 + 128;
			retArray[z] = (byte) (c - retArray[z+1]);
		}
		return new String(retArray, StandardCharsets.US_ASCII);
	}
	
	/**
	 * Rebuilds visibleEntries from allEntries: column filters, then a sort by RowComparator, then
	 * duplicate removal for each pressed toggle. Removing duplicates after sorting keeps the first
	 * row of each value in sort order.
	 */
	public void applyFiltersAndSort()
	{
		scrollOffset = 0;
		visibleEntries = new ArrayList(allEntries);
		
		for (int i = filterFields.size() -1; i >= 0; i--)
		{
			TextField fld = (TextField)filterFields.get(i);
			if (!(fld.text.length() > 0))
				continue;
			
			LeaderboardColumn col = (LeaderboardColumn)columns.get(i);
			
			// Numeric columns accept >n, <n and a-b; other text, or text that fails to parse,
			// leaves the mode NORMAL, a case-insensitive substring match on the displayed value.
			boolean isNum =  (col == LeaderboardColumn.FIGHT_TIME) || (col == LeaderboardColumn.DPS) || (col == LeaderboardColumn.SHARD_LVL) || (col == LeaderboardColumn.DATE);
			int[] rangeValues = {0, 0};
			FilterMode filterType = FilterMode.NORMAL;
			
			
			if (isNum)
			{
				try
				{
					if (fld.text.startsWith(">"))
					{
						rangeValues[0] = Integer.parseInt(fld.text.substring(1));
						filterType = FilterMode.GREATER_THEN;
					}
					else if (fld.text.startsWith("<"))
					{
						rangeValues[0] = Integer.parseInt(fld.text.substring(1));
						filterType = FilterMode.LESSER_THEN;
					}
					else if (fld.text.contains("-"))
					{
						rangeValues[0] = Integer.parseInt(fld.text.split("-")[0]);
						rangeValues[1] = Integer.parseInt(fld.text.split("-")[1]);
						filterType = FilterMode.IN_BETWEEN;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// Walks backwards so removing index j does not shift rows still unchecked.
			for (int j = visibleEntries.size() - 1; j >= 0; j--)
			{
				LeaderboardRow entry = (LeaderboardRow)visibleEntries.get(j);
				
				if (filterType == FilterMode.NORMAL)
				{
					if (!entry.valueFor(col).toLowerCase().contains(fld.text.toLowerCase()))
						visibleEntries.remove(j);
				}
				else
				{
					// Numeric modes compare the sort value, so FIGHT_TIME is in seconds and DATE
					// in days ago. Bounds are inclusive: >80 keeps 80 and up, 10-20 keeps 10
					// through 20.
					int val = Integer.parseInt(entry.sortValueFor(col));
					
					if (filterType == FilterMode.GREATER_THEN)
					{
						if (val < rangeValues[0])
							visibleEntries.remove(j);
					}
					else if (filterType == FilterMode.LESSER_THEN)
					{
						if (val > rangeValues[0])
							visibleEntries.remove(j);
					}
					else if (filterType == FilterMode.IN_BETWEEN)
					{
						if ((val < rangeValues[0] || val > rangeValues[1]))
							visibleEntries.remove(j);
					}
				}
			}
		}
		
		Collections.sort(visibleEntries, new RowComparator(this));
		
		for (int i = 0; i < toggleButtons.size(); i++)
		{
			if (((ToggleButton)toggleButtons.get(i)).isPressed())
			{
				LeaderboardColumn col = (LeaderboardColumn)columns.get(i);
				Set dups = new HashSet();
				for (int j = 0; j < visibleEntries.size(); j++)
				{
					String val = ((LeaderboardRow)visibleEntries.get(j)).valueFor(col);
					
					if (!dups.contains(val))
					{
						dups.add(val);
					}
					else
					{
						visibleEntries.remove(j);
						// Stays on this index, which now holds the next row.
						j--;
					}
				}
			}
		}
	}
	
	
	/**
	 * Larger first: returns 1 when v2 is larger, so compareNumeric("5", "10") is 1 and "10" sorts
	 * before "5". Unparsable input prints the exception and counts as equal.
	 */
	static int compareNumeric(String v1, String v2)
	{
		int num1 = 0;
		int num2 = 0;
		try
		{
			num1 = Integer.parseInt(v1);
			num2 = Integer.parseInt(v2);
			
			if (num2 > num1)
				return 1;
			if (num2 < num1)
				return -1;
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Reverse lexicographic, case-sensitive, matching the larger-first convention.
	 */
	static int compareText(String v1, String v2)
	{
		return v2.compareTo(v1);
	}
	
	
	/**
	 * Acts only when pressed is false after the base handling. A header click cycles its sort:
	 * absent, then 0 appended as lowest priority, then 1 in the same position, then removed. A row
	 * click hands its fight start to the controls screen as a note, opens the log named by its
	 * date under logsDir and switches to that screen.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		super.mousePressed(e);
		
		if (!pressed)
		{
			if (hoveredColumn != null)
			{
				Integer t_sortDir = (Integer) sortOrders.get(hoveredColumn);
				
				if (t_sortDir == null)
				{
					sortOrders.put(hoveredColumn, 0);
				}
				else
				{
					if (t_sortDir == 0)
						sortOrders.replace(hoveredColumn, 1);
					else
						sortOrders.remove(hoveredColumn);
				}
				applyFiltersAndSort();
			}
			else if (hoveredEntry != null)
			{
				panel.controls.note = hoveredEntry.fightStart;
				panel.controls.openLog(new File(GamePaths.logsDir + "//" + hoveredEntry.date));
				panel.setScreen(panel.controls);
				panel.repaint();
			}
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
	}
	
	@Override
	public void mouseExited(MouseEvent e)
	{
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		// Clamps to [0, size - 1]: 10 rows at offset 8 with rotation 3 gives 9.
		int next = e.getWheelRotation();
		
		if (visibleEntries.size() == 0)
		{
			scrollOffset = 0;
		}
		else
		{
			scrollOffset += next;
			scrollOffset = Math.min(visibleEntries.size() - 1, (Math.max(0, scrollOffset)));
		}
		
		panel.mouseActive = true;
	}
	
	public void reset()
	{
		reload();
	}
}
