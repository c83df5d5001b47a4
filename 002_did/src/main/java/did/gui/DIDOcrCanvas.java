/*
 * Scrollable component that paints a fixed text string and tells an enclosing scroll pane how far
 * to move per step, snapping unit scrolls to multiples of maxUnitIncrement.
 */
package did.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class DIDOcrCanvas extends JComponent implements Scrollable {

    /**
     * Unit scroll step in pixels; it must be nonzero, since getScrollableUnitIncrement divides by
     * it.
     */
    protected int maxUnitIncrement = 1;

    public Dimension getPreferredScrollableViewportSize() {
	return getPreferredSize();
    }

    public int getScrollableBlockIncrement(
        Rectangle vR, int orientation, int direction) {

        if (orientation == SwingConstants.HORIZONTAL) {
            // One visible width less one unit, so a unit's worth of the previous view stays on
            // screen after a block scroll.
            return vR.width - maxUnitIncrement;
        } else {
            // orientation == SwingConstants.VERTICAL
            return vR.height - maxUnitIncrement;
        }
    }

    /**
     * False keeps the preferred size instead of stretching to the viewport, so scroll bars appear
     * once the component is larger.
     */
    public boolean getScrollableTracksViewportHeight() {
	return false;
    }

    public boolean getScrollableTracksViewportWidth() {
	return false;
    }

    public int getScrollableUnitIncrement(
	Rectangle visibleRect, int orientation, int direction) {

        int currentPosition = 0;
        if (orientation == SwingConstants.HORIZONTAL) {
            currentPosition = visibleRect.x;
        } else {
            // orientation == SwingConstants.VERTICAL
            currentPosition = visibleRect.y;
        }

        // Returns the distance to the next multiple of maxUnitIncrement in the scroll direction;
        // with a step of 10 at position 25, both directions give 5, and at 30 going back the
        // remainder is 0, so a full step of 10 is taken.
        if (direction < 0) {
	    // up or left
            int newPosition = currentPosition -
                (currentPosition / maxUnitIncrement)
                 * maxUnitIncrement;
            return ((newPosition == 0) ? maxUnitIncrement : newPosition);
        } else {
	    // down or right
            return ((currentPosition / maxUnitIncrement) + 1)
                   * maxUnitIncrement
                   - currentPosition;
        }
    }

    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	g.drawString("OCR Image Canvas", 200, 200);
    }

    public void setMaxUnitIncrement(int pixels) {
	maxUnitIncrement = pixels;
    }

}
