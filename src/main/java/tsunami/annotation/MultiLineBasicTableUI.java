package tsunami.annotation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/*
 * 各クラス(テーブルUI)の設定を行う。
 * 
 */ 
public class MultiLineBasicTableUI extends BasicTableUI {

  /**
   * Computes the table size from each row's tallest multi-line cell, not from a fixed row height.
   */
  private Dimension createTableSize( long width ) {
		int height = 0;
    int columnCount = table.getColumnCount();
    int rowCount = table.getRowCount();
    TableModel m = table.getModel();

    // initialize the row height
    FontMetrics fontMetrics = table.getFontMetrics( table.getFont() );
    int defaultRowHeight = fontMetrics.getHeight();
    int[] rowHeight = new int[ rowCount ];
    for( int r = 0; r < rowCount; r++ ) {
      rowHeight[ r ] = defaultRowHeight;
    }// end of for( int r = 0; r < rowCount; r++ )

    // Get the biggest row height for each row accross all columns.
    Enumeration columns = table.getColumnModel().getColumns();
    TableColumn column;
    TableCellRenderer renderer;
    int w;
    int c = 0;
    while( columns.hasMoreElements() ) {
      column = ( TableColumn )columns.nextElement();
      renderer = column.getCellRenderer();
      w = column.getWidth();
      for( int r = 0; r < rowCount; r++ ) {
        if( renderer instanceof MultiLineCellRenderer ) {
          // Only columns drawn by MultiLineCellRenderer affect row height; the value is cast to
          // String and the table to MultiLineTable.
          int hh = ( ( MultiLineTable )table ).getHeight(( String )table.getValueAt( r, c ), w );
          rowHeight[ r ] = Math.max( rowHeight[ r ], hh );
				}// end of if( renderer instanceof MultiLineCellRenderer )
			}// end of for( int r = 0; r < rowCount; r++ )
      c++;
		}// end of while( columns.hasMoreElements() )
    
    // Get the total width and height.
    int cellMarginWidth = table.getColumnModel().getColumnMargin() * columnCount;
    // Width is summed as a long and capped at Integer.MAX_VALUE; for example, many columns whose
    // getMaxWidth is Integer.MAX_VALUE would otherwise overflow an int.
    long totalWidth = Math.abs( width ) + cellMarginWidth;
    if( totalWidth > Integer.MAX_VALUE ) { totalWidth = Integer.MAX_VALUE;}
    for( int i = 0; i < rowCount; i++ ) {
      height += rowHeight[ i ];
		}// end of for( int i = 0; i < rowCount; i++ )

    // Height is the sum of row heights plus one margin per row; for example, 3 rows of 16 with a
    // margin of 1 gives 51.
    return new Dimension( ( int )totalWidth
              , height + rowCount * table.getRowMargin() );
  }// end of private Dimension createTableSize( long width )

  /**
   * getMinimumSize(javax.swing.JComponent) をオーバライドします。
   * @param c JComponent
   * @return Dimension
   */
  public Dimension getMinimumSize( JComponent c ) {
    long width = 0;
    Enumeration columns = table.getColumnModel().getColumns();
    while( columns.hasMoreElements() ) {
      // The width argument is a long so that this sum cannot overflow before createTableSize caps
      // it.
      width += (( TableColumn )columns.nextElement()).getMinWidth();
		}// end of while( columns.hasMoreElements() )
    return createTableSize( width );
  }// end of public Dimension getMinimumSize( JComponent c )

  /**
   * getPreferredSize(javax.swing.JComponent) をオーバライドします。
   * @param c JComponent
   * @return Dimension
   */
  public Dimension getPreferredSize( JComponent c ) {
    long width = 0;
    Enumeration columns = table.getColumnModel().getColumns();
    while( columns.hasMoreElements() ) {
      width += (( TableColumn )columns.nextElement()).getPreferredWidth();
		}// end of while( columns.hasMoreElements() )
    return createTableSize( width );
  }// end of public Dimension getPreferredSize( JComponent c )

  /**
   * getMaximumSize(javax.swing.JComponent) をオーバライドします。
   * @param c JComponent
   * @return Dimension
   */
  public Dimension getMaximumSize( JComponent c ) {
    long width = 0;
    Enumeration columns = table.getColumnModel().getColumns();
    while( columns.hasMoreElements() ) {
      width += (( TableColumn )columns.nextElement()).getMaxWidth();
		}// end of while( columns.hasMoreElements() )
    return createTableSize( width );
  }// end of public Dimension getMaximumSize( JComponent c )

  /**
   * paint(java.awt.Graphics, javax.swing.JComponent) をオーバライドします。
   * @param g Graphics
   * @param c JComponent
   */
  public void paint( Graphics g, JComponent c ) {
		Rectangle clip = g.getClipBounds();
    Rectangle newClip = new Rectangle( clip );
    int totalColumnWidth = table.getColumnModel().getTotalColumnWidth();
    // The clip is narrowed to the column area so rows are not painted past the last column.
    newClip.width = Math.min( newClip.width, totalColumnWidth );
		g.setClip( newClip );

    // paint grid
    paintGrid( g );

    // paint cells.
    // target row index range
		int minRow = table.rowAtPoint( new Point( 0, newClip.y ) );
    if( minRow == -1 ) { g.setClip( clip ); return;}
    // rowAtPoint gives -1 below the last row, so lastVisibleRow falls back to the final row.
    int maxRow = lastVisibleRow( newClip );
    int margin = table.getRowMargin();
    Rectangle rect = new Rectangle( 0, 0, totalColumnWidth
                                        , (( MultiLineTable )table ).getRowHeight( minRow ) + margin );
    rect.y = 0;
    // Rows can differ in height, so the top of the first visible row is found by adding up every
    // row above it.
    for( int r = 0; r < minRow; r++ ) {
      rect.y += ( ( MultiLineTable )table ).getRowHeight( r ) + margin;
		}//for( int r = 0; r < minRow; r++ )
    
    // paint rows.
    for( int r = minRow; r <= maxRow; r++ ) {
      // Only rows that meet the clip are painted; rect.y must still advance for each skipped row.
      if( rect.intersects( newClip ) ) {
        paintRow( g, r );
      }// end of if( rect.intersects( newClip ) )
      rect.y += ( ( MultiLineTable )table ).getRowHeight( r ) + margin;
    }// end of for( int r = minRow; r <= maxRow; r++ )

    // set the origin clip area to graphics context.
		g.setClip( clip );
  }// end of public void paint( Graphics g, JComponent c )
  
  /**
	 * グリッド線を描画します。
	 * @param g Graphics
	 */
  private void paintGrid( Graphics g ) {
		g.setColor( table.getGridColor() );
    if( table.getShowHorizontalLines() ) { paintHorizontalLines( g );}
    if( table.getShowVerticalLines() ) { paintVerticalLines( g );}
  }// end of private void paintGrid( Graphics g )

  /**
   * 行ごとの高さに合わせて水平線を描画します。
   * @param g Graphics
   */
  private void paintHorizontalLines( Graphics g ) {
		Rectangle r = g.getClipBounds();
    int minRow = table.rowAtPoint( new Point( 0, r.y ) );
    int maxRow = lastVisibleRow( r );
    int margin = table.getRowMargin();
    // Starting at minus the margin places each line at the bottom of its row once row height and
    // margin are added.
    int y = -margin;

    for( int i = 0; i < minRow; i++ ) {
      y += ( ( MultiLineTable )table ).getRowHeight( i ) + margin;
		}// end of for( int i = 0; i < minRow; i++ )

    for( int i = minRow; i <= maxRow; i++ ) {
      y += ( ( MultiLineTable )table ).getRowHeight( i ) + margin;
      if( y >= r.y && y <= r.y + r.height ) {
        g.drawLine( r.x, y, r.x + r.width - 1, y );
			}// end of if( y >= r.y && y <= r.y + r.height )
		}// end of for( int i = minRow; i <= maxRow; i++ )
	}// end of private void paintHorizontalLines( Graphics g )

  /**
   * 列の境界に垂直線を描画します。
   * @param g Graphics
   */
  private void paintVerticalLines( Graphics g ) {
		Rectangle r = g.getClipBounds();
    int x = 0;
		int columnCount = table.getColumnCount();
		int intercellSpacing = table.getIntercellSpacing().width;
		// The loop runs one step past the last column so the right edge of the last column is also
		// drawn.
		for( int i = 0; i <= columnCount; i++ ) {
      // x - 1 places each line on the last pixel of the column to its left; the first line, at x
      // 0, is skipped.
      if( ( x > 0 ) && 
          ( x - 1 >= r.x ) && ( x - 1 <= r.x + r.width ) ) {
				g.drawLine( x - 1, r.y, x - 1 , r.y + r.height - 1 );				
			}
      if( i < columnCount ) {
        x += table.getColumnModel().getColumn( i ).getWidth() + intercellSpacing; 				
			}
		}
	}// end of private void paintVerticalLines( Graphics g )

  /**
   * 1行分のセルを描画します。ドラッグ中の列は最後に描画します。
   * @param g Graphics
   * @param row int
   */
  private void paintRow( Graphics g, int row ) {
		Rectangle r = g.getClipBounds();
    int column = 0;
    boolean columnDrawed = false;
    int dragIndex = -1;
    Rectangle dragCellRectangle = null;
    Dimension spacing = table.getIntercellSpacing();
    Enumeration columns = table.getColumnModel().getColumns();
    JTableHeader header = table.getTableHeader();
    Rectangle rectangle = new Rectangle();

    // paint cell at table.
    rectangle.height = ( ( MultiLineTable )table ).getRowHeight( row ) + spacing.height;
    rectangle.y = 0;
    for( int i = 0; i < row; i++ ) {
      rectangle.y += ( ( MultiLineTable )table ).getRowHeight( i ) + spacing.height;
		}
    while( columns.hasMoreElements() ) {
			TableColumn tc = ( TableColumn )columns.nextElement();
			rectangle.width = tc.getWidth() + spacing.width;
			// Columns are painted left to right; after the first visible column, the first column
			// that misses the clip ends the loop.
			if( rectangle.intersects( r ) ) {
				columnDrawed = true;
				if( header == null || tc != header.getDraggedColumn() ) {        // header が null な状態はないとは思うけど。もしもの時。
					paintCell( g, rectangle, row, column );
				}
        else {
					// header:not-null && dragged
					g.setColor(table.getParent().getBackground());
					g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
          dragCellRectangle = new Rectangle( rectangle );
          dragIndex = column;
				}
			} else if( columnDrawed ) {
				break;
			}
			rectangle.x += rectangle.width;
			column++;
		}// end of while( columns.hasMoreElements() )

    // paint dragging cell.
    if( ( dragIndex != -1 ) && ( dragCellRectangle != null ) ) {
      // The header is not null here, because dragIndex is only set in the branch where the header
      // is not null.
      dragCellRectangle.x += header.getDraggedDistance();
			// dragCellRectangleをdrawGridなどに使わない。
      g.setColor( table.getBackground() );
			g.fillRect( dragCellRectangle.x
                 , dragCellRectangle.y
                 , dragCellRectangle.width
                 , dragCellRectangle.height );
    	// draw grid
    	g.setColor( table.getGridColor() );      
      int startX = dragCellRectangle.x;
      int startY = dragCellRectangle.y;
      int endX = startX + dragCellRectangle.width - 1;
      int endY = startY + dragCellRectangle.height - 1;
 			if( table.getShowVerticalLines() ) {
        g.drawLine( endX, startY, endX, endY );
			}
 			if( table.getShowHorizontalLines() ) {
        g.drawLine( startX, endY, endX, endY );
			}// end of if( table.getShowHorizontalLines() )

      paintCell( g, dragCellRectangle, row, dragIndex );
		}// end of if( ( dragIndex != -1 ) && ( dragCellRectangle != null ) )
	}// end of private void paintRow( Graphics g, int row )

  /**
	 * マージンを除いた領域にセル（または編集中のエディタ）を描画します。
	 * @param g Graphics
	 * @param rectangle Rectangle
	 * @param row int
	 * @param column int
	 */
  private void paintCell( Graphics g, Rectangle rectangle, int row, int column ) {
		int margin = table.getRowMargin();
		int columnMarginWidth = table.getColumnModel().getColumnMargin();
		// The cell is inset by half of each margin; for example, a column margin of 2 moves x in
		// by 1 and narrows the width by 2.
		rectangle.setBounds( rectangle.x + columnMarginWidth / 2
                       , rectangle.y + margin / 2
                       , rectangle.width - columnMarginWidth
                       , rectangle.height - margin );

    if( table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column ) {
    	// editing (editTime cellRenderer => editorComponent)
			Component component = table.getEditorComponent();
      // While a cell is being edited, the editor component is placed into the cell's area instead
      // of being stamped by the renderer.
      component.setBounds( rectangle );
			component.validate();
		} else {
			TableCellRenderer renderer = table.getCellRenderer( row, column );
			Component component = table.prepareRenderer( renderer, row, column );
			// The renderer must sit in rendererPane before it is painted; it is added only the
			// first time it is used.
			if( component.getParent() == null ) { rendererPane.add( component );}
			rendererPane.paintComponent( g
                                 , component
                                 , table
                                 , rectangle.x
                                 , rectangle.y
                                 , rectangle.width
                                 , rectangle.height
                                 , true );
		}
		// The inset is undone because the caller reuses this rectangle to step to the next cell.
		rectangle.setBounds( rectangle.x - columnMarginWidth / 2
                       , rectangle.y - margin / 2
                       , rectangle.width + columnMarginWidth
                       , rectangle.height + margin );
	}// end of private void paintCell( Graphics g, Rectangle rectangle, int row, int column )

  /*
   *  指定領域内で最後に見える行のインデックスを返す。
   */
  private int lastVisibleRow( Rectangle rect ) {
    int maxRow = table.rowAtPoint( new Point( 0, rect.y + rect.height - 1 ) );
    if( maxRow == -1 ) { maxRow = table.getRowCount() - 1;}
    return maxRow;
	}

}
