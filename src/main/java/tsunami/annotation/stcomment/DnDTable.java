package tsunami.annotation.stcomment;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.geom.Rectangle2D;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Drag and Drop match on the table.
 *
 */
@SuppressWarnings("serial")
public class DnDTable extends JTable implements
		DragGestureListener,
		DragSourceListener,
		Transferable{
	private final String NAME = "dragdrop";//data flavor name
	private final Color lineColor = new Color(255, 100, 100);//line color
	private final Rectangle2D targetLine = new Rectangle2D.Float();//line setup
	private int draggedIndex = -1;//drag source
	private int targetIndex = -1;//drop target
	private boolean isAbleDragDrop = true;//drag and drop enabled or not
	/**
	 * A JVM-local flavor means the transfer data is the table object itself, usable only inside
	 * this JVM.
	 */
	private final DataFlavor FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, NAME);
	
	/**
     * constructor.
     * @param stcomModel StcomTableModel
     */
	public DnDTable(StcomTableModel stcomModel) {
		super(stcomModel);
		// The listener is registered here on creation; the instance does not need to be kept.
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new CDropTargetListener(), true);
        new DragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
	
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (targetIndex >= 0) {
			Graphics2D g2 = (Graphics2D)g;
			g2.setPaint(lineColor);	
			g2.fill(targetLine);
		}
	}

	/**
	 * Drawing Target Line setting.
	 * @param p Point class
	 */
	private void initTargetLine(Point p) {
		Rectangle2D r = new Rectangle2D.Float();
		int h = getRowHeight();
		int w = getWidth();
		int thickness = 2;
		int rc = getRowCount();
		targetIndex = -1;
		for (int i = 0; i < rc; i++) {
			// Each row's hit band is centred on its top border, so a drop lands before the row
			// whose upper edge is nearest. With h = 20, row 2 covers y from 30 to 50.
			r.setRect(0d, h * i - h / 2, w, h);
			if (r.contains(p)) {
				targetIndex = i;
				targetLine.setRect(0, i * h, w, thickness);
				break;
			}
		}
		if (targetIndex < 0) {
			// A point past every band drops after the last row, with the line drawn just above the
			// table's bottom edge.
			targetIndex = rc;
			targetLine.setRect(0, targetIndex * h - thickness, w, thickness);
		}
	}
	
	/**
     * Source side respond.
     * @param e DragGestureEvent
     */
	public void dragGestureRecognized(DragGestureEvent e) {
		if(! isAbleDragDrop)return;
		// Only a single-row drag is allowed; the row is taken from the drag origin, not from the
		// selection.
		if(getSelectedRowCount() > 1)return;//choice row is one row only
		draggedIndex = rowAtPoint(e.getDragOrigin());
		try {
			e.startDrag(DragSource.DefaultMoveDrop, this, this);
		} catch (InvalidDnDOperationException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
     * dragEnter.
     * @param e DragSourceDragEvent
     */
	public void dragEnter(DragSourceDragEvent e) {
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
	}
	
	/**
     * dragExit.
     * @param e DragSourceEvent
     */
	public void dragExit(DragSourceEvent e) {
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	}
	
	/**
     * dragOver.
     * @param e DragSourceDragEvent
     */
	public void dragOver(DragSourceDragEvent e) {}
	
	/**
     * dropActionChanged.
     * @param e DragSourceDragEvent
     */
	public void dropActionChanged(DragSourceDragEvent e) {}
	
	/**
     * dragDropEnd.
     * @param e DragSourceDropEvent
     */
	public void dragDropEnd(DragSourceDropEvent e) {}
	
	/**
     * getTransferData.
     * @param flavor DataFlavor
     * @return Object
     */
	public Object getTransferData(DataFlavor flavor) {return this;}
	
	/**
     * getTransferDataFlavors.
     * @return DataFlavor[]
     */
	public DataFlavor[] getTransferDataFlavors() {return new DataFlavor[] { FLAVOR };}
	
	/**
     * isDataFlavorSupported.
     * @param flavor DataFlavor
     * @return boolean
     */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Flavors are matched on the human-presentable name only, so any flavor named "dragdrop"
		// is accepted.
		return flavor.getHumanPresentableName().equals(NAME);
	}
	
	/**
     * enable or disable drag and drop.
     * @param isAbleDragDrop boolean
     */
	public void setEnabledDragDrop(boolean isAbleDragDrop){
		this.isAbleDragDrop = isAbleDragDrop;
	}
	 
	/**
	 * DropTargetListener inner class.
	 */
	class CDropTargetListener implements DropTargetListener {
		
		/**
	     * dragExit.
	     * @param e DropTargetEvent
	     */
		public void dragExit(DropTargetEvent e) {
			targetIndex = -1;
			repaint();
		}

		/**
	     * dragEnter.
	     * @param e DropTargetDragEvent
	     */
		public void dragEnter(DropTargetDragEvent e) {
			if (isDragAcceptable(e))
				e.acceptDrag(e.getDropAction());
			else
				e.rejectDrag();
		}
		
		/**
	     * dragOver.
	     * @param e DropTargetDragEvent
	     */
		public void dragOver(DropTargetDragEvent e) {
			if (isDragAcceptable(e)) {
				e.acceptDrag(e.getDropAction());
				initTargetLine(e.getLocation());
				repaint();
			} else {
				e.rejectDrag();
			}
		}
		
		/**
	     * dropActionChanged.
	     * @param e DropTargetDragEvent
	     */
		public void dropActionChanged(DropTargetDragEvent e) {}

		/**
	     * drop.
	     * @param e DropTargetDropEvent
	     */
		public void drop(DropTargetDropEvent e) {
			DefaultTableModel tableModel = (DefaultTableModel)getModel();
			if (isDropAcceptable(e)) {
				if (targetIndex == draggedIndex) {
					setRowSelectionInterval(targetIndex, targetIndex);
				} else {
					// targetIndex is an insertion gap. Moving down, removing the dragged row
					// shifts later rows up by one. Dragging row 1 to gap 4 moves it to index 3.
					int realTargetIndex = (targetIndex < draggedIndex) ? targetIndex : targetIndex - 1;
					tableModel.moveRow(draggedIndex, draggedIndex, realTargetIndex);
					setRowSelectionInterval(realTargetIndex, realTargetIndex);
				}
				e.dropComplete(true);
			} else {
				e.dropComplete(false);
			}
			targetIndex = -1;
			repaint();
		}
		
		/**
	     * isDragAcceptable.
	     * @param e DropTargetDragEvent
	     * @return boolean
	     */
		public boolean isDragAcceptable(DropTargetDragEvent e) {
			DataFlavor[] f = e.getCurrentDataFlavors();
			// Only the first offered flavor is checked; an empty flavor array would throw here.
			return isDataFlavorSupported(f[0]);
		}
		
		/**
	     * isDropAcceptable.
	     * @param e DropTargetDropEvent
	     * @return boolean
	     */
		public boolean isDropAcceptable(DropTargetDropEvent e) {
			DataFlavor[] f = e.getTransferable().getTransferDataFlavors();
			return isDataFlavorSupported(f[0]);
		}
	}	
}
