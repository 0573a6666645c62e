/*
 * Draws a table of CombatStats rows into an area and records each drawn row's name and bounds, so
 * that rowAt can map a click back to a name. The caller clears the caches before each frame. Rows
 * whose names are in entries get a dark fill.
 */
package Drawing;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import Converters.GraphicsUtil;
import Settings.Theme;
import main.CombatStats;

/**
 * Table rows of the players or the monsters, and the names selected among them.
 */
final class StatsScroller
{
  private static final Font rowFont = new Font("Verdana", Font.BOLD, 16);

  public List entries = new ArrayList();

  // where the last drawn rows are, for clicks
  List rowNames = new ArrayList();
  List rowBounds = new ArrayList();

  final void drawRows(MainPanel panel, Graphics2D g, GraphicsUtil area, List<CombatStats> rows)
  {
    if (rows.isEmpty()) {
      return;
    }
    // If the first row's name passes containsParens, the whole table uses context 2 and the accent
    // color; otherwise it uses context 1 and each row's own color.
    int context = GraphicsUtil.containsParens(rows.get(0).name) ? 2 : 1;

    g.translate(area.X, 0);
    g.setFont(rowFont);
    g.setColor(Theme.accentColor);
    CombatStats.drawHeader(g, area.X, area.Y, context);

    g.setFont(rowFont);
    int rowHeight = g.getFontMetrics().getHeight();
    int y = area.Y;
    for (CombatStats row : rows) {
      // The first baseline is one row below area.Y; with Y 540, height 220 and a row height of 20,
      // the last drawn baseline is 760, so 11 rows fit.
      y += rowHeight;
      if (y > area.Y + area.height) {
        break;
      }
      Rectangle bounds = new Rectangle(0, y - g.getFontMetrics().getAscent(), area.width, rowHeight);
      if (this.entries.contains(row.name)) {
        g.setColor(Theme.accentColor.darker().darker());
        g.fill(bounds);
      }
      g.setColor(context == 1 ? row.getColor() : Theme.accentColor);
      row.drawRow(g, area.X, y, context);

      // The bounds were built in translated coordinates; shifting them by area.X stores them in
      // panel coordinates for rowAt.
      bounds.translate(area.X, 0);
      this.rowNames.add(row.name);
      this.rowBounds.add(bounds);
    }
    g.translate(-area.X, 0);
  }

  final String rowAt(int x, int y)
  {
    for (int i = 0; i < this.rowBounds.size(); i++) {
      if (((Rectangle)this.rowBounds.get(i)).contains(x, y)) {
        return (String)this.rowNames.get(i);
      }
    }
    return null;
  }
}
