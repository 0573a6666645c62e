/*
 * Draws a floating panel that charts each combatant's rate over time and maps mouse positions onto
 * its controls. drawOverlay lays the panel out from Resolution.width, baseY and offset, draws the
 * mode and TOTAL buttons and the expand arrow, then drawChart computes axis bounds and draws the
 * grid, series, name labels and a point tooltip. Painting records what lies under the mouse in
 * fields that handleClick reads, so a click acts on the state found by the latest paint. The
 * smoothing slider is a Swing component placed in scaled panel pixels, while everything else is
 * drawn in unscaled units.
 */
package Drawing;

import Converters.GraphicsUtil;
import Converters.TimeOfDay;
import Converters.TimeUtils;
import Data.RunState;
import Settings.Resolution;
import Settings.Theme;
import Tools.TimeSync;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JSlider;
import main.CombatStats;

/**
 * DPS overlay layout and interaction.
 */
public final class DpsOverlay {
	/**
	 * Names the user has clicked; while non-empty, other series are dimmed and selected ones are
	 * painted last, on top. HighlightComparator reads it too.
	 */
	public List selectedNames = new ArrayList();
	/**
	 * Panel bounds from the last drawOverlay call, used for hit testing; their size is zero before
	 * the first draw, so isMouseOver is false until then.
	 */
	private int overlayX = 0, overlayY = 0;
	private int overlayWidth = 0, overlayHeight = 0;
	/**
	 * Extra pixels added to chart width and height when expanded; 0 means collapsed.
	 */
	public int offset = 0;
	public int baseY;
	/**
	 * Series name under the mouse at the last paint, or null; handleClick toggles it in
	 * selectedNames.
	 */
	private String hoveredNameType = null;
	private JSlider smoothingSlider = new JSlider(new DefaultBoundedRangeModel(0, 0, 0, 11));
	private String modeLabel = "DPS";
	private boolean modeHovered = false;
	private boolean totalHovered = false;
	private boolean toggleHovered = false;
	/**
	 * When set, the total series is charted as well and the TOTAL button is drawn bold.
	 */
	private boolean totalBold = false;
	private final Font titleFont = new Font("Verdana", Font.BOLD, 16);
	private final Font labelFont = new Font("Verdana", Font.BOLD | Font.ITALIC, 14);
	/**
	 * Initializes the smoothing slider.
	 */
	public final void initSlider(MainPanel pn) {
		smoothingSlider.setMajorTickSpacing(1);
		smoothingSlider.setPaintTicks(true);
		smoothingSlider.setPaintLabels(true);
		Hashtable labels = new Hashtable();
		labels.put(Integer.valueOf(0), new JLabel("none"));
		// Slider value i shows i - 1, so values 2 to 11 read 1 to 10, while 0 and 1 read none and
		// hits.
		for (int i = 2; i <= 11; i++) {
			JLabel label = new JLabel("" + (i - 1));
			labels.put(Integer.valueOf(i), label);
		}
		labels.put(Integer.valueOf(1), new JLabel("hits"));
		smoothingSlider.setLabelTable(labels);
		pn.add(smoothingSlider);
		smoothingSlider.addChangeListener(new SmoothingListener(this, pn));
	}
	/**
	 * Expands the overlay beyond the default graph height when screen space allows.
	 */
	public final void setExpanded(MainPanel pn, boolean expanded) {
		// Shrinks the expanded panel to fit the frame: with overlayY 100, a frame 900 high and
		// scale 1, overflow is 100 + 15 + 400 + 500 - 900 = 115, so offset becomes 385. overlayY
		// comes from the previous draw.
		int expandedHeight = 500;
		if (expanded) {
			int overflow = (int) (overlayY + 15 + 400 + 500 - pn.frame.getSize().height / pn.scale);
			if (overflow > 0) expandedHeight = 500 - overflow;
		}
		offset = expanded ? expandedHeight : 0;
	}
	/**
	 * True only when the mouse is strictly inside the bounds recorded by the last draw.
	 */
	public final boolean isMouseOver() {
		if (!(MainPanel.mouseX > overlayX && MainPanel.mouseY > overlayY
				&& MainPanel.mouseX < overlayX + overlayWidth && MainPanel.mouseY < overlayY + overlayHeight)) return false;
		return true;
	}
	/**
	 * Handles hover toggles and chart selection and repaints the panel.
	 */
	public final boolean handleClick(MainPanel pn) {
		// Controls are checked in order: expand arrow, mode button, TOTAL, then series names.
		// Returns false only when the mouse is outside the panel; a click inside that hits nothing
		// still counts as handled.
		boolean mouseOver = isMouseOver();
		if (mouseOver && toggleHovered) {
			setExpanded(pn, offset == 0);
		} else if (mouseOver && modeHovered) {
			// Cycles damageMode through 0 to 3 and back to 0, keeps the label in step, and
			// requests a data update rather than a repaint.
			CombatStats.damageMode++;
			if (CombatStats.damageMode > 3)
				CombatStats.damageMode = 0;
			if (CombatStats.damageMode == 0)
				modeLabel = "DPS";
			else if (CombatStats.damageMode == 1)
				modeLabel = "DPS (no crits)";
			else if (CombatStats.damageMode == 2)
				modeLabel = "HPS";
			else
				modeLabel = "Hits-PS";
			pn.startUpdate(false);
			return true;
		} else if (mouseOver && totalHovered) {
			// Returns without repainting; the bold TOTAL and the total series appear on the next
			// paint.
			totalBold = !totalBold;
			return true;
        } else if (!mouseOver || hoveredNameType == null) {
            return mouseOver;
		} else if (selectedNames.contains(hoveredNameType)) {
			selectedNames.remove(hoveredNameType);
		} else {
			selectedNames.add(hoveredNameType);
		}
		pn.repaint();
		return true;
	}
	/**
	 * Draws text right-aligned 4 px inside xRight with its baseline 4 px above yBottom, in a box
	 * running from 4 px before the text to 4 px past it, so a 50 px string gets a 58 px box. If
	 * the mouse is inside the box the font turns italic and stays set on g2d; returns whether it
	 * was inside.
	 */
	private static boolean drawHoverableText(Graphics2D g2d, String text,
			int xRight, int yBottom) {
		boolean over = false;
		FontMetrics fm = g2d.getFontMetrics();
		int x = xRight - fm.stringWidth(text) - 4;
		int y = yBottom - 4;
		int hX = x - 4, hY = y - fm.getAscent(), hW = hX - x
				+ fm.stringWidth(text) + 4 + 8, hH = fm.getAscent() + 4;
		if (MainPanel.mouseX > hX && MainPanel.mouseY > hY
				&& MainPanel.mouseX < hX + hW && MainPanel.mouseY < hY + hH) {
			over = true;
			Font f = fm.getFont();
			f = f.deriveFont(Font.ITALIC);
			g2d.setFont(f);
		}
		g2d.drawRect(hX, hY, hW, hH);
		g2d.drawString(text, x, y);
		return over;
	}
	/**
	 * Draws the overlay panel, chart, header text, and smoothing slider.
	 */
	public final void drawOverlay(MainPanel pn, Graphics2D g2d, boolean showToolbar) {
		// With the toolbar hidden only the slider is hidden, and bounds and hover flags keep their
		// values from the last draw.
		if (!showToolbar) {
			smoothingSlider.setVisible(false);
			return;
		}
		// Chart left edge; since the panel starts 80 px further left and is 210 px wider than the
		// chart, its right edge lands at Resolution.width - 10 whatever the offset.
		int overlayStartX = Resolution.width - 500 - 210 + 80 - 30 - offset + 20;
		int chartY = baseY;
		int chartWidth = 500 + offset;
		int chartHeight = 250 + offset;
		overlayX = overlayStartX - 80;
		overlayY = chartY - 15;
		overlayWidth = chartWidth + 210;
		overlayHeight = chartHeight + 90;
		// Charts every player when chartNames is empty, otherwise only the names it lists.
		List sources = new ArrayList();
		Iterator it = CombatStats.players.iterator();
		while (it.hasNext()) {
			CombatStats bar = (CombatStats)it.next();
			if (pn.data.chartNames.size() == 0
					|| pn.data.chartNames.contains(bar.name))
				sources.add(bar.name);
		}
		g2d.setColor(Theme.panelColor);
		g2d.fillRect(overlayX, overlayY, overlayWidth, overlayHeight);
		g2d.setColor(Theme.accentColor);
		g2d.drawRect(overlayX, overlayY, overlayWidth, overlayHeight);
		// header buttons: the damage mode label and TOTAL
		Font newFont = new Font("Verdana", Font.PLAIN, 26);
		g2d.setFont(newFont);
		modeHovered = drawHoverableText(g2d, modeLabel, overlayX + overlayWidth, overlayY
				+ overlayHeight);
		// Metrics of the 26 pt mode font, so TOTAL sits one such line above the mode button.
		FontMetrics fm = g2d.getFontMetrics();
		newFont = new Font("Verdana", Font.PLAIN, 16);
		g2d.setFont(newFont);
		if (totalBold) {
			Font f = g2d.getFontMetrics().getFont();
			f = f.deriveFont(Font.BOLD);
			g2d.setFont(f);
		}
		totalHovered = drawHoverableText(g2d, "TOTAL", overlayX + overlayWidth, overlayY
				+ overlayHeight - fm.getAscent() - fm.getDescent());
		if (sources.size() > 0) {
			List sourcesBar = new ArrayList();
			for (Object source : sources) {
				sourcesBar.add(CombatStats.combatsByName.get(source));
			}
			GraphicsUtil graphView = new GraphicsUtil();
			graphView.X = overlayStartX;
			graphView.Y = chartY;
			graphView.width = chartWidth;
			graphView.height = chartHeight;
			drawChart(pn, g2d, graphView, sourcesBar);
		}
		// The expand arrow's hover zone is the 40 by 40 corner at the panel's bottom left.
		int arrowLeftX = overlayX + 20, arrowHeadX = overlayX + 4;
		int arrowLeftY = overlayY + overlayHeight - 20, arrowHeadY = overlayY
				+ overlayHeight - 4;
		toggleHovered = MainPanel.mouseX >= overlayX
				&& MainPanel.mouseX < overlayX + 40
				&& MainPanel.mouseY >= overlayY + overlayHeight - 40
				&& MainPanel.mouseY < overlayY + overlayHeight;
		if (toggleHovered)
			g2d.setColor(Theme.nearBlackColor);
		else
			g2d.setColor(Theme.accentColor);
		GraphicsUtil.drawArrowHead(g2d, arrowLeftX, arrowLeftY, arrowHeadX,
				arrowHeadY, 20, 20);
		int labelStartX = overlayStartX, labelStartY = chartY + chartHeight + 30;
		// The slider spans four fifths of the chart, 400 px for a 500 px chart, with the Smoothing
		// caption after it.
		int totalWidth = (chartWidth << 2) / 5;
		g2d.setColor(Theme.accentColor);
		g2d.drawString("Smoothing", labelStartX + totalWidth, labelStartY + 20);
		// Swing bounds are in panel pixels, so drawing coordinates are multiplied by pn.scale; the
		// 40 px height is not.
		smoothingSlider.setBounds((int) (labelStartX * pn.scale),
				(int) (labelStartY * pn.scale), (int) (totalWidth * pn.scale), 40);
		smoothingSlider.setBackground(Theme.panelColor);
		smoothingSlider.setForeground(Theme.accentColor);
		// Label colors are reapplied on each paint so they follow the current theme.
		Enumeration e = smoothingSlider.getLabelTable().keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			JLabel l = (JLabel)smoothingSlider.getLabelTable().get(key);
			l.setForeground(Theme.accentColor);
		}
		smoothingSlider.setVisible(true);
	}
	private static void drawLabel(Graphics canvas, String label,
			int xStart, int yStart, CombatStats bar) {
		// Blanks a box one text line high and as wide as the label, ending at yStart, then writes
		// the label in the series color 4 px above yStart.
		int textHeight = canvas.getFontMetrics().getAscent()
				+ canvas.getFontMetrics().getDescent();
		canvas.setColor(Theme.panelColor);
		canvas.fillRect(xStart, yStart - textHeight,
				canvas.getFontMetrics().stringWidth(label), textHeight);
		canvas.setColor(bar.getColor());
		canvas.drawString(label, xStart, yStart - 4);
	}
	/**
	 * Widens maxValue, firstTime and lastTime over the non-null series, with a firstTime of -1
	 * counting as unset. timeSpan becomes whole seconds rounded up: 1000 to 62500 ms gives 62.
	 */
	private static void updateBounds(GraphicsUtil axes,
			List data) {
		for (Iterator dataIterator = data.iterator(); dataIterator.hasNext();) {
			CombatStats bar = (CombatStats) dataIterator.next();
			if (bar == null)
				continue;
			if (axes.maxValue < bar.peakValue)
				axes.maxValue = bar.peakValue;
			TimeOfDay firstSeen = bar.firstEvent;
			TimeOfDay lastSeen = bar.lastEvent;
			if (firstSeen != null
					&& (axes.firstTime > firstSeen.getTimestamp() || axes.firstTime == -1))
				axes.firstTime = firstSeen.getTimestamp();
			if (lastSeen != null && axes.lastTime < lastSeen.getTimestamp())
				axes.lastTime = lastSeen.getTimestamp();
		}
		axes.timeSpan = (int) Math.ceil((axes.lastTime - axes.firstTime) / 1000.0);
	}
	/**
	 * Draws the Y axis and labels.
	 */
	private static void drawYAxis(Graphics2D g2d, GraphicsUtil axes) {
		List tickValues = GraphicsUtil.niceTickValues(axes.maxValue);
		// Raises maxValue to the top tick so the series and the ticks share one scale.
		axes.maxValue = ((Double) tickValues.get(tickValues.size() - 1))
				.intValue();
		for (int i = 0; i < tickValues.size(); i++) {
			double value = ((Double) tickValues.get(i)).doubleValue();
			String yLabel;
			// Mode 3 values are stored times 100; small ranges keep two decimals.
			if (CombatStats.damageMode == 3)
				yLabel = TimeSync.formatDecimal(value / 100.0);
			else if (axes.maxValue > 2)
				yLabel = "" + (int) value;
			else
				yLabel = "" + (Math.round(value * 100.0) / 100.0);
			int xx = axes.X - g2d.getFontMetrics().stringWidth(yLabel) - 10;
			// Tick i sits i/(n-1) of the height above the bottom: with 5 ticks and height 250,
			// tick 2 is 125 px up.
			int yy = (int) (axes.Y + axes.height - (double) axes.height * i / (tickValues.size() - 1));
			g2d.drawString(yLabel, xx, yy + g2d.getFontMetrics().getAscent()
					/ 2);
			g2d.drawLine(axes.X - 5, yy, axes.X, yy);
		}
		g2d.drawLine(axes.X, axes.Y, axes.X, axes.Y+axes.height);
	}
	/**
	 * Draws the X axis and labels.
	 */
	private static void drawXAxis(Graphics2D g2d, GraphicsUtil axes) {
		List timeSpace = GraphicsUtil.niceTickValues((int) axes.timeSpan);
		// With more than one tick, timeSpan becomes the last tick in milliseconds, which
		// drawSeries divides sample times by; if the ticks end at 70, timeSpan becomes 70000.
		if (timeSpace.size() > 1)
			axes.timeSpan = ((Double) timeSpace.get(timeSpace.size() - 1))
					.intValue() * 1000;
		for (int i = 0; i < timeSpace.size(); i++) {
			String xLabel = "" + ((Double) timeSpace.get(i)).intValue();
			int xx = (int) (axes.X + ((double) axes.width * i / (timeSpace.size() - 1)));
			int yy = axes.Y + g2d.getFontMetrics().getAscent() + 6 + axes.height;
			g2d.drawString(xLabel, xx - g2d.getFontMetrics().stringWidth(xLabel) / 2, yy);
			g2d.drawLine(xx, axes.Y + axes.height, xx, axes.Y
					+ axes.height + 3);
		}
		g2d.drawLine(axes.X, axes.Y + axes.height, axes.X + axes.width, axes.Y
				+ axes.height);
	}
	/**
	 * Draws both axes, which rewrite maxValue and timeSpan, so it must run before drawSeries; a
	 * darker dashed line then marks half the height.
	 */
	private void drawGrid(Graphics2D g2d, GraphicsUtil axes) {
		g2d.setColor(Theme.accentColor);
		Font f = new Font("Verdana", Font.BOLD | Font.ITALIC, 14);
		g2d.setFont(f);
		g2d.setStroke(new BasicStroke(1));
		drawXAxis(g2d, axes);
		drawYAxis(g2d, axes);
		g2d.setColor(g2d.getColor().darker().darker());
		float dash[] = { 9f };
		g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL, 0f, dash, 0f));
		g2d.drawLine(axes.X, axes.Y + axes.height / 2, axes.X + axes.width, axes.Y
				+ axes.height / 2);
	}
	@SuppressWarnings("unchecked")
	private List sortedByHighlight(List data) {
		List target = new ArrayList(data);
		if (selectedNames.size() > 0) {
			Collections.sort(target, new HighlightComparator(this));
		}
		return target;
	}
	@SuppressWarnings("unchecked")
	private HitTarget drawSeries(Graphics2D g2d, GraphicsUtil axes, boolean alwaysDrawDots,
			List orderedData) {
		// Maps time to x = X + width * (time - firstTime) / timeSpan and value to y = bottom -
		// height * value / maxValue; with width 500 and timeSpan 60000, a sample 30000 ms in lands
		// at X + 250. Nothing is plotted while timeSpan is 0.
		g2d.setStroke(new BasicStroke(2));
		HitTarget target = new HitTarget(this);
		for (Iterator dataIterator = orderedData.iterator(); dataIterator
				.hasNext();) {
			CombatStats bar = (CombatStats) dataIterator.next();
			if (bar == null)
				continue;
			g2d.setColor(bar.getColor());
			// While anything is selected, unselected series are darkened six times.
			boolean doHighlight = selectedNames.size() > 0;
			boolean selected = !doHighlight || selectedNames.contains(bar.name);
			if (doHighlight && !selected)
				g2d.setColor(bar.getColor().darker().darker().darker().darker()
						.darker().darker());
			if (bar.samples.size() > 0) {
				// Starting from the first sample makes the first segment zero length.
				Sample lastSample = (Sample) bar.samples.get(0);
				for (Iterator sampleIterator = bar.samples.iterator(); sampleIterator
						.hasNext();) {
					Sample sample = (Sample) sampleIterator.next();
					if (axes.timeSpan > 0) {
						int lastPointX = (int) (axes.X + axes.width
								* (lastSample.time - axes.firstTime)
								/ axes.timeSpan);
						int lastPointY = (int) (axes.Y + axes.height - (double) axes.height
								* lastSample.value / axes.maxValue);
						int nextPositionX = (int) (axes.X + axes.width
								* (sample.time - axes.firstTime) / axes.timeSpan);
						int nextPositionY = (int) (axes.Y
									+ axes.height - (double) axes.height * sample.value
									/ axes.maxValue);
						if (alwaysDrawDots)
							g2d.fillOval(nextPositionX - 3, nextPositionY - 3, 6, 6);
						else
							g2d.drawLine(lastPointX, lastPointY, nextPositionX,
									nextPositionY);
						// Only selected series can be hit; the last point within 5 px across and 6
						// px down wins, since later matches overwrite earlier ones.
						if (selected && Math.abs(MainPanel.mouseX - nextPositionX) < 5
								&& Math.abs(MainPanel.mouseY - nextPositionY) < 6) {
							target.x = nextPositionX;
							target.y = nextPositionY;
							target.bar = bar;
							target.point = sample;
						}
					}
					lastSample = sample;
				}
			}
		}
		return target;
	}
	@SuppressWarnings("unchecked")
	private void drawSeriesLabels(Graphics2D g2d, GraphicsUtil axes, HitTarget target,
			List data) {
		int rowIndex = 0;
		// Names stack down the chart's right side at rowIndex/(count+1) of the span, skipping
		// series without samples, so three visible names sit at 1/4, 2/4 and 3/4.
		int top = axes.Y + g2d.getFontMetrics().getAscent() / 2 - 20;
		int height = axes.height - g2d.getFontMetrics().getAscent() / 2 + 40;
		List visibleData = new ArrayList();
		// Cleared on each paint so handleClick sees only a name hovered now.
		hoveredNameType = null;
		for (Iterator listIterator = data.iterator(); listIterator.hasNext();) {
			CombatStats bar = (CombatStats) listIterator.next();
			if (bar.samples.size() != 0)
				visibleData.add(bar);
		}
		for (Iterator dataIterator = data.iterator(); dataIterator.hasNext();) {
			CombatStats bar = (CombatStats) dataIterator.next();
			if (bar.samples.size() == 0)
				continue;
			else
				rowIndex++;
			int textX = axes.X + axes.width + 5;
			int textY = (int) (top + height * ((double) rowIndex / (visibleData
					.size() + 1)));
			int x1 = textX, y1 = textY - g2d.getFontMetrics().getAscent();
			int x2 = x1 + g2d.getFontMetrics().stringWidth(bar.name);
			int y2 = y1 + g2d.getFontMetrics().getAscent();
			boolean horizHit = MainPanel.mouseX >= x1 && MainPanel.mouseX <= x2,
					vertHit = MainPanel.mouseY >= y1 && MainPanel.mouseY <= y2;
			boolean nameHovered = horizHit && vertHit;
			if (nameHovered) {
				hoveredNameType = bar.name;
				g2d.setFont(titleFont);
			} else
				g2d.setFont(labelFont);
			Color c = bar.getColor();
			// Unselected names darken three times; while a point is targeted, other names darken
			// once more and the target's name uses the title font.
			if (selectedNames.size() > 0 && !selectedNames.contains(bar.name))
				c = c.darker().darker().darker();
			if (target.bar != null) {
				if (target.bar.equals(bar))
					g2d.setFont(titleFont);
				else
					c = c.darker();
			}
			g2d.setColor(c);
			g2d.drawString(bar.name, textX, textY);
		}
	}
	private void drawHoverTooltip(Graphics2D g2d, GraphicsUtil axes, boolean alwaysDrawDots, HitTarget target) {
		// Stacks up to three lines above the targeted point: the hits info, the elapsed time since
		// firstTime, and the value with its unit, then marks the point.
		if (target.bar != null) {
			String valueLabel = "", typeLabel = "";
			if (CombatStats.damageMode == 0
					|| CombatStats.damageMode == 1) {
				valueLabel = "dps";
				typeLabel = "damage";
			} else if (CombatStats.damageMode == 2) {
				valueLabel = "hps";
				typeLabel = "heal";
			} else {
				valueLabel = "hits-ps";
				typeLabel = "hit";
			}
			g2d.setFont(labelFont);
			int xx = target.x, yy = target.y;
			int stringHeight = g2d.getFontMetrics().getAscent()
					+ g2d.getFontMetrics().getDescent();
			String avg = target.point.info, peak = "";
			if(avg != null) {
				// In dots mode, info of the form a|b splits at the last bar: 12|30 shows hits:12
				// and appends (30) to the value line.
				if (alwaysDrawDots && avg != null) {
					int bias = avg.lastIndexOf("|");
					if(bias != -1) {
						peak += "(" + avg.substring(bias + 1) + ")";
						avg = avg.substring(0, bias);
					}
				}
				drawLabel(g2d, "hits:" + avg, xx, yy - stringHeight - stringHeight,
						target.bar);
			}
			long tNow = target.point.time;
			long t = tNow - axes.firstTime;
			drawLabel(
					g2d,
					TimeUtils.formatDurationDetailed(t, true),
					xx, yy - stringHeight, target.bar);
			int pVal = target.point.value;
			String s;
			if (CombatStats.damageMode == 3)
				s = TimeSync.formatDecimal(pVal / 100.0);
			else
				s = TimeSync.formatLong(pVal);
			// Dots mode adds a spaced noun such as damage; line mode appends the rate unit
			// straight after the number.
			if (alwaysDrawDots)
				s += " " + typeLabel;
			else
				s += valueLabel;
			s += peak;
			drawLabel(g2d, "" + s, xx, yy, target.bar);
			g2d.fillOval(xx - 3, yy - 3, 6, 6);
		}
	}
	public final void drawChart(MainPanel pn, Graphics2D g2d, GraphicsUtil axes,
			List data) {
		// Marks the total series with colorIndex -1.
		CombatStats.total.colorIndex = -1;
		boolean alwaysDrawDots = RunState.showsHits(pn.data);
		// Inserts the total at the front of the caller's list, so the list passed in is changed.
		if (totalBold)
			data.add(0, CombatStats.total);
		// Bounds come first, then the grid, which settles maxValue and timeSpan, then the series,
		// whose hit target feeds the labels and the tooltip; labels follow the unsorted order.
		updateBounds(axes, data);
		drawGrid(g2d, axes);
		List orderedData = sortedByHighlight(data);
		HitTarget target = drawSeries(g2d, axes, alwaysDrawDots, orderedData);
		drawSeriesLabels(g2d, axes, target, data);
		drawHoverTooltip(g2d, axes, alwaysDrawDots, target);
	}
	/**
	 * Shows or hides the smoothing slider.
	 */
	public final void setSliderVisible(boolean visible) {
		smoothingSlider.setVisible(visible);
	}
	/**
	 * Clears chart header interaction state.
	 */
	public final void resetHover() {
		// Leaves toggleHovered and hoveredNameType as they were.
		modeHovered = false;
		totalHovered = false;
	}
}
