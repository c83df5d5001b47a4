/*
 * Handles mouse input on a DIDImageCanvas, turning screen points into image points by dividing by
 * the canvas scale. A plain press picks the region under the point, makes it the active region and
 * selects its anchor node in the tree. While the canvas is linking regions, presses instead choose
 * the region passed to setNext. selectRoi and mouseReleased share roiStack, which lets repeated
 * clicks at one point step through overlapping regions.
 */
package did.gui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Stack;

import javax.swing.event.MouseInputListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DIDSelectionHandler implements MouseInputListener, KeyListener{

	private int	   		xOrigin		=	0;
	private int	   		yOrigin		=	0;
	private DIDRoiIFC 	tmpRoi		=	null;
	private boolean 		xyInROI		=	false;
	/**
	 * Regions containing the last selecting point, pushed in myRoiChildren order; the top one is
	 * selected.
	 */
	private Stack		roiStack	=	new Stack();
	private DIDRoiIFC	nextRoi		= null;
	
	private DIDImageCanvas myCanvas = null;

	public DIDSelectionHandler(DIDImageCanvas myCanvas) {
		this.myCanvas = myCanvas;
	}

	public void keyPressed(KeyEvent event) {
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent event) {
		// Screen to image: x 300 at scale 1.5 gives 200, and the cast truncates.
		int	scPanX = (int) (event.getX()/myCanvas.getScale());
		int scPanY = (int) (event.getY()/myCanvas.getScale());
		myCanvas.setMouseCoordinate(scPanX, scPanY);
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mouseMoved(MouseEvent event) {
		int	scPanX = (int) (event.getX()/myCanvas.getScale());
		int scPanY = (int) (event.getY()/myCanvas.getScale());
		myCanvas.setMouseCoordinate(scPanX, scPanY);
	}

	/**
	 * While linking, a right press only picks a candidate. A left press uses that candidate, or
	 * else the region under the point, hands it to setNext and ends linking mode even when nothing
	 * was found. Focus is set again after selectRoi, which resets canvas focus.
	 */
	public void mousePressed(MouseEvent event) {
		if((myCanvas.activeRoi!=null)&&(myCanvas.isSetNext)){
			if(((event.getModifiers()&InputEvent.BUTTON3_MASK)!=0)){
				nextRoi=selectRoi(event);
				myCanvas.activeRoi.setFocus(true);
			}
			else if(((event.getModifiers()&InputEvent.BUTTON1_MASK)!=0)){
				if(nextRoi==null){
					nextRoi = selectRoi(event);
				}
				myCanvas.activeRoi.setFocus(true);
				if(nextRoi!=null){
					myCanvas.setNext(nextRoi);
					myCanvas.resetFocus();
					myCanvas.activeRoi.setFocus(true);
					nextRoi = null;
				}
				myCanvas.isSetNext = false;
			}
		}
		else{
			// Selection is off in mode 1 or the page view, and for presses with Ctrl, Alt or Shift held.
			if(!((myCanvas.myMode==1)||(myCanvas.myView==DIDRoiIFC.PAGE))){
				if (!((event.isControlDown())||(event.isAltDown())||(event.isShiftDown()))) {
					myCanvas.resetFocus();
					myCanvas.activeRoi = tmpRoi = selectRoi(event);
					if(tmpRoi!=null){
						DefaultMutableTreeNode anchorNode = tmpRoi.getAnchorNode();
						myCanvas.myTree.setSelectionPath(new TreePath(anchorNode.getPath()));
						myCanvas.showInfopanel();
					}	
					myCanvas.repaint();
				}
			}
		}
	}

	/**
	 * Pops one region per plain release. With regions A, B and C under a point, the first click
	 * selects C, the next B, then A. Once the stack is empty, the next click rebuilds it and
	 * selects C again.
	 */
	public void mouseReleased(MouseEvent event) {
		if(!((myCanvas.myMode==1)||(myCanvas.myView==DIDRoiIFC.PAGE))){
			if (!((event.isControlDown())||(event.isAltDown())||(event.isShiftDown()))) {
				if(roiStack.size() > 0) roiStack.pop();			
			}
		}
	}

	public void resetSelection() {
		roiStack.clear();
		myCanvas.resetFocus();
		myCanvas.activeRoi = null;
	}
	
	public DIDRoiIFC selectRoi(MouseEvent event) {
		
		DIDRoiIFC result = null;
		
		int rp_x = (int) (event.getX()/myCanvas.getScale());
		int rp_y = (int) (event.getY()/myCanvas.getScale());
		
		xyInROI = false;
		xOrigin = rp_x;
		yOrigin = rp_y;
		myCanvas.resetFocus();

		// The stack is kept only if the point lies inside every region on it; the loop stops at
		// the first one that does not.
		if (roiStack.size() > 0) {
			Enumeration rois = roiStack.elements();
			do {
				tmpRoi = (DIDRoiIFC) rois.nextElement();	
				tmpRoi.finalizeROI();
				if(!(tmpRoi.contains(xOrigin, yOrigin))) { xyInROI =false; break; }
				else xyInROI = true;
			} while (rois.hasMoreElements());
			
			if (xyInROI) { 
				tmpRoi = (DIDRoiIFC) roiStack.peek();
				tmpRoi.setFocus(true);
				result = tmpRoi;
				}
		}

		// Rebuilds from all canvas regions, so the last one containing the point ends on top; null
		// is returned when none contains it.
		if (roiStack.size() == 0 || xyInROI == false) {
			roiStack.clear();
			Enumeration rcs = myCanvas.myRoiChildren.elements();
			while (rcs.hasMoreElements()) {
				tmpRoi = (DIDRoiIFC) rcs.nextElement();
				tmpRoi.finalizeROI();
				if (tmpRoi.contains(xOrigin, yOrigin)) roiStack.push(tmpRoi);
			}
			
			if (roiStack.size() > 0) {
				tmpRoi = (DIDRoiIFC) roiStack.peek();
				tmpRoi.setFocus(true);
				result = tmpRoi;
			}			
		}
		return result;
	}

}
