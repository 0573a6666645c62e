package Drawing;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Smoothing slider listener.
 */
final class SmoothingListener implements ChangeListener {
	private MainPanel pn;
SmoothingListener(DpsOverlay dpsOverlay, MainPanel pn) {
	this.pn = pn;
}
/**
 * Stores a changed smoothing value, marks the panel dirty and starts an update.
 */
@Override
public final void stateChanged(ChangeEvent e) {
	JSlider s = (JSlider)e.getSource();
    // Acts only when dragging ends and the value actually changed, so one release triggers one
    // update.
    if (!s.getValueIsAdjusting()) {
        int smooth = s.getValue();
		if (smooth != pn.data.smoothing) {
			pn.data.smoothing = smooth;
			pn.dirty = true;
			pn.startUpdate(false);
		}
    }
}}
