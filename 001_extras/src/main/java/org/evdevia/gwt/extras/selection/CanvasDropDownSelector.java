/*
 * Drop-down selector whose header is a CanvasObjectDisplay and whose popout is a
 * CanvasSelectionPanel inside a ScrollPanel, both drawn by the same renderer. A mouse-down on a
 * panel cell raises a SelectionEvent, and onSelection turns it into setValue with events. That
 * call closes the popout, updates the panel and the header, and fires a ValueChangeEvent from this
 * widget. The enabled state is kept by the header display, and the popout is locked whenever the
 * header is disabled. The layout setters only store values in the panel, so the change shows at
 * the next refresh or attach.
 */
package org.evdevia.gwt.extras.selection;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.ScrollPanel;

import java.util.List;

import org.evdevia.gwt.extras.dialog.DisclosurePopOut;

public class CanvasDropDownSelector<T> extends Composite implements
		SelectionHandler<T>, HasValue<T>, HasEnabled {

	private final CanvasObjectDisplay<T> objectDisplay;
	private final CanvasSelectionPanel<T> selectionCanvas;
	private final DisclosurePopOut popout;
	private ScrollPanel scrollPanel;

	public CanvasDropDownSelector( ICanvasSelectionRenderer<T> renderer ) {
		super();
		objectDisplay = new CanvasObjectDisplay<T>( renderer );
		selectionCanvas = new CanvasSelectionPanel<T>( renderer );
		selectionCanvas.addSelectionHandler( this );
		scrollPanel = new ScrollPanel( selectionCanvas );
		popout = new DisclosurePopOut();
		popout.setHeaderWidget( objectDisplay );
		popout.setPopoutWidget( scrollPanel );
		popout.setOpen( false );
		// The display's constructor sets enabled to false, so the popout starts locked until
		// setEnabled(true) is called.
		popout.setLocked( !objectDisplay.isEnabled() );
		initWidget( popout );
	}

	public void refresh() {
		objectDisplay.refresh();
		selectionCanvas.refresh();
	}

	@Override
	protected void onAttach() {
		super.onAttach();
		// Redraws the header and the panel on attach, so settings and a value applied earlier are
		// shown.
		refresh();
	}

	/**
	 * The selected object display size, i.e. size of
	 * {@link CanvasObjectDisplay}.
	 * 
	 * @see #setPopupSize(int, int)
	 * @see CanvasObjectDisplay#setPixelSize(int, int)
	 */
	@Override
	public void setPixelSize( int width, int height ) {
		objectDisplay.setPixelSize( width, height );
	}

	/**
	 * The drop down popup display size, i.e. the size of the scroll panel
	 * holding the {@link CanvasSelectionPanel}.
	 * 
	 * @see #setPixelSize(int, int)
	 */
	public void setPopupSize( int width, int height ) {
		scrollPanel.setPixelSize( width, height );
	}

	public void setColumns( int columns ) {
		selectionCanvas.setColumns( columns );
	}

	public void setCellHeight( int cellHeight ) {
		selectionCanvas.setCellHeight( cellHeight );
	}

	public void setCellWidth( int cellWidth ) {
		selectionCanvas.setCellWidth( cellWidth );
	}

	public void setCellMargin( int cellMargin ) {
		selectionCanvas.setCellMargin( cellMargin );
	}

	public void setAllowNull( boolean allowNull ) {
		selectionCanvas.setAllowNull( allowNull );
	}

	public boolean isAllowNull() {
		return selectionCanvas.isAllowNull();
	}

	public void setElements( List<T> elements ) {
		selectionCanvas.setElements( elements );
	}

	public List<T> getElements() {
		return selectionCanvas.getElements();
	}

	@Override
	public boolean isEnabled() {
		return objectDisplay.isEnabled();
	}

	/**
	 * Set enabled of this {@link HasEnabled} component. Enables or disables
	 * the object display, locks the popout element as appropriate and
	 * redraws.
	 * 
	 * @see org.evdevia.gwt.extras.selection.CanvasObjectDisplay#setEnabled(boolean)
	 */
	@Override
	public void setEnabled( boolean enabled ) {
		objectDisplay.setEnabled( enabled );
		popout.setLocked( !enabled );
		refresh();
	}

	@Override
	public void onSelection( SelectionEvent<T> event ) {
		T value = event.getSelectedItem();
		// Routing the selection through setValue with events closes the popout and notifies this
		// widget's own value change listeners.
		setValue( value, true );
	}

	@Override
	public HandlerRegistration addValueChangeHandler( ValueChangeHandler<T> handler ) {
		return addHandler( handler, ValueChangeEvent.getType() );
	}

	@Override
	public T getValue() {
		return objectDisplay.getValue();
	}

	@Override
	public void setValue( T value ) {
		popout.setOpen( false );
		// When null is not allowed, the panel keeps its previous selection while the header shows
		// null, so the two can differ. The panel throws IllegalArgumentException for a non-null
		// value that is not in its list, and then the header is left unchanged.
		if ( selectionCanvas.isAllowNull() || value != null )
			// null is only passed on if the selection canvas allows it
			selectionCanvas.setValue( value );
		objectDisplay.setValue( value );
	}

	@Override
	public void setValue( T value, boolean fireEvents ) {
		setValue( value );
		// The event is fired after both components are updated, even when the value did not
		// change.
		if ( fireEvents )
			ValueChangeEvent.fire( this, value );
	}

}
