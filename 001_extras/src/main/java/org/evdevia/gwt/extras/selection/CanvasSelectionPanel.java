/*
 * Draws a grid of cells on one canvas, one cell per element, with nulls skipped when they are not
 * allowed. Each cell is drawn by the renderer along with a flag marking the selected element. A
 * mouse-down maps its position on the canvas to a cell index and then to an element, and setValue
 * with events fires a SelectionEvent followed by a ValueChangeEvent. The layout fields and the
 * element list are read only during refresh, which runs on attach and on setValue. Drawing finds
 * the selected element by reference, but setValue checks membership with equals().
 */
package org.evdevia.gwt.extras.selection;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.HasDoubleClickHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.logical.shared.HasSelectionHandlers;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasValue;

import java.util.List;

import org.evdevia.gwt.extras.events.AugmentedContextmenuEvent;
import org.evdevia.gwt.extras.handlers.AugmentedContextmenuHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasAugmentedContextmenuHandlers;

/**
 * Display several elements of a list in a canvas for selection. The elements
 * are drawn in a grid of cells. An {@link AugmentedContextmenuEvent} is
 * fired upon a context menu event, and double click handlers are registered
 * directly at the canvas.
 * 
 * @param <T>
 *          type of the selectable elements.
 */
public class CanvasSelectionPanel<T> extends Composite implements
		HasSelectionHandlers<T>, HasValue<T>, HasAugmentedContextmenuHandlers,
		HasDoubleClickHandlers, ContextMenuHandler, MouseDownHandler {

	private final ICanvasSelectionRenderer<T> renderer;
	private final Canvas canvas;
	// properties
	private int columns = 1;
	private int cellWidth = 120;
	private int cellHeight = 40;
	private int cellMargin = 0;
	private List<T> elements;
	private T selected;
	private boolean allowNull = true;

	public CanvasSelectionPanel( ICanvasSelectionRenderer<T> renderer ) {
		super();
		this.renderer = renderer;
		this.canvas = Canvas.createIfSupported();
		canvas.addMouseDownHandler( this );
		canvas.addDomHandler( this, ContextMenuEvent.getType() );
		initWidget( canvas );
	}

	/**
	 * Refresh the canvas by redrawing all elements using the
	 * {@link #renderer}.
	 */
	public void refresh() {
		// With no elements the canvas keeps its last size and is only cleared.
		if ( elements == null || elements.size() == 0 ) {
			int h = canvas.getCoordinateSpaceHeight();
			int w = canvas.getCoordinateSpaceWidth();
			Context2d ctx = canvas.getContext2d();
			ctx.clearRect( 0, 0, w, h );
			return;
		}

		// The row count is size divided by columns, rounded up: 7 elements in 3 columns give 2 + 1
		// = 3 rows. With cellWidth 120, cellHeight 40, margin 4 and 3 columns, w = 124 * 3 + 4 =
		// 376 and h = 44 * 3 = 132. Each cell has a margin to its left and below it, and there is
		// one extra margin at the right edge.
		int rows = elements.size() / columns
				+ (elements.size() % columns != 0 ? 1 : 0);
		int w = (cellWidth + cellMargin) * columns + cellMargin;
		int h = (cellHeight + cellMargin) * rows;

		canvas.setPixelSize( w, h );
		canvas.setCoordinateSpaceWidth( w );
		canvas.setCoordinateSpaceHeight( h );

		Context2d ctx = canvas.getContext2d();
		ctx.clearRect( 0, 0, w, h );

		int curX = cellMargin;
		int curY = 0;
		int c = 0;
		for ( T element : elements ) {
			// A skipped null does not advance the cell counter, so later elements move up into the
			// gap. The row count still includes the nulls, which can leave empty space at the end.
			if ( !allowNull && element == null )
				continue;
			ctx.save();
			ctx.translate( curX, curY );
			renderer.draw( ctx, cellWidth, cellHeight, element,
					element == selected );
			ctx.restore();
			// c counts the cells drawn so far; after every columns-th cell the position wraps to
			// the start of the next row.
			if ( ++c % columns == 0 ) {
				// new line
				curX = cellMargin;
				curY += cellHeight + cellMargin;
			} else
				curX += cellWidth + cellMargin;
		}
	}

	@Override
	protected void onAttach() {
		super.onAttach();
		refresh();
	}

	/**
	 * Register a new selection handler.
	 * 
	 * @param handler
	 *          handler to be notified upon selection.
	 * @return the registration of the handler.
	 */
	@Override
	public HandlerRegistration addSelectionHandler( SelectionHandler<T> handler ) {
		return addHandler( handler, SelectionEvent.getType() );
	}

	/**
	 * Example with cellWidth 120, cellHeight 40, margin 4 and 3 columns, for a press at (250, 50).
	 * The row is 50 / 44 = 1 and the column is 246 / 124 = 1, so cell c = 1 * 3 + 1 = 4. With a
	 * single column the x position is ignored.
	 */
	protected void selectElement( int relX, int relY ) {
		int c = relY / (cellHeight + cellMargin);
		if ( columns > 1 ) {
			int col = Math.abs( ((relX - cellMargin) / (cellWidth + cellMargin)) );
			c = c * (columns) + col;
		}
		// the cells show the elements without the nulls that are not allowed
		for ( int i = 0; !allowNull && i <= c && i < elements.size(); i++ )
			if ( elements.get( i ) == null )
				c++;
		// Presses below the last element, or on empty cells of the last row, select nothing.
		if ( c < elements.size() )
			setValue( elements.get( c ), true );
	}

	public void setAllowNull( boolean allowNull ) {
		this.allowNull = allowNull;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public List<T> getElements() {
		return elements;
	}

	public void setElements( List<T> elements ) {
		this.elements = elements;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns( int columns ) {
		// A column count of zero or less is stored as 1.
		this.columns = (columns <= 0 ? 1 : columns);
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public void setCellHeight( int cellHeight ) {
		this.cellHeight = cellHeight;
	}

	public void setCellMargin( int cellMargin ) {
		this.cellMargin = cellMargin;
	}

	public int getCellMargin() {
		return cellMargin;
	}

	public void setCellWidth( int cellWidth ) {
		this.cellWidth = cellWidth;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	@Override
	public T getValue() {
		return selected;
	}

	@Override
	public void setValue( T value ) {
		// Null is accepted whatever allowNull says. A non-null value must be equal to an element
		// of the list, or an IllegalArgumentException is thrown and the selection stays as it was.
		if (value != null) {
			List<T> elements = this.elements;
			if (elements == null || elements.size() == 0 || !elements.contains( value ))
				throw new IllegalArgumentException( "Object [" + value + "] not selectable" );
		}
		this.selected = value;
		refresh();
	}

	@Override
	public void setValue( T value, boolean fireEvents ) {
		setValue( value );
		if ( fireEvents ) {
			// Both events carry the value just stored and are fired even when it did not change.
			SelectionEvent.fire( this, selected );
			ValueChangeEvent.fire( this, selected );
		}
	}

	@Override
	public HandlerRegistration addDoubleClickHandler( DoubleClickHandler handler ) {
		// These handlers are added to the inner canvas, so their events have the canvas as their
		// source, not this panel.
		return canvas.addDoubleClickHandler( handler );
	}

	@Override
	public HandlerRegistration addValueChangeHandler( ValueChangeHandler<T> handler ) {
		return addHandler( handler, ValueChangeEvent.getType() );
	}

	@Override
	public HandlerRegistration addAugmentedContextmenuHandler( AugmentedContextmenuHandler handler ) {
		return addHandler( handler, AugmentedContextmenuEvent.getType() );
	}

	@Override
	public void onContextMenu( ContextMenuEvent event ) {
		int clientX = event.getNativeEvent().getClientX();
		int clientY = event.getNativeEvent().getClientY();

		boolean preventDefault = AugmentedContextmenuEvent.fire( this, event,
				clientX, clientY );
		if ( preventDefault ) {
			event.preventDefault();
			event.stopPropagation();
		}
	}

	@Override
	public void onMouseDown( MouseDownEvent event ) {
		// Presses are ignored when there is nothing to select, so selectElement always gets a
		// non-empty list.
		if ( elements == null || elements.size() == 0 )
			return;
		selectElement( event.getRelativeX( canvas.getElement() ), event
				.getRelativeY( canvas.getElement() ) );
	}

}
