/*
 * Widget with one canvas that shows a single value through the renderer and redraws when the
 * value, size, enabled state or attachment changes. When disabled it draws at half opacity and
 * ignores clicks and double-clicks. A disabled display also blocks the browser context menu
 * without firing an AugmentedContextmenuEvent. When enabled, clicks and double-clicks received by
 * the canvas are fired again as native events with this widget as the source, which is how
 * handlers added to this widget are reached.
 */
package org.evdevia.gwt.extras.selection;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.HasDoubleClickHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasValue;

import org.evdevia.gwt.extras.events.AugmentedContextmenuEvent;
import org.evdevia.gwt.extras.handlers.AugmentedContextmenuHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasAugmentedContextmenuHandlers;

/**
 * Simple object display. The actual display is provided by an
 * {@link ICanvasSelectionRenderer}. An {@link AugmentedContextmenuEvent} is
 * fired upon a context menu event while enabled, and click and double click
 * events are passed on while enabled.
 * 
 * @param <T>
 *          type of the displayed element.
 */
public class CanvasObjectDisplay<T> extends Composite implements
		HasClickHandlers, HasDoubleClickHandlers,
		HasAugmentedContextmenuHandlers, ClickHandler, DoubleClickHandler,
		ContextMenuHandler, HasValue<T>, HasEnabled {

	private final ICanvasSelectionRenderer<T> renderer;
	private final Canvas canvas;
	private T element;
	private boolean enabled;

	public CanvasObjectDisplay( ICanvasSelectionRenderer<T> renderer ) {
		super();
		this.renderer = renderer;
		this.canvas = Canvas.createIfSupported();
		canvas.addClickHandler( this );
		canvas.addDoubleClickHandler( this );
		canvas.addDomHandler( this, ContextMenuEvent.getType() );
		// Starts disabled, so the first drawing is half transparent until setEnabled(true) is
		// called.
		this.enabled = false;
		initWidget( canvas );
	}

	public void refresh() {
		// Uses the coordinate-space size, not the CSS size, so the drawing matches the pixel
		// buffer; setPixelSize keeps the two sizes equal.
		int w = canvas.getCoordinateSpaceWidth();
		int h = canvas.getCoordinateSpaceHeight();

		Context2d ctx = canvas.getContext2d();
		ctx.clearRect( 0, 0, w, h );
		if ( !enabled )
			ctx.setGlobalAlpha( .5 );
		else
			ctx.setGlobalAlpha( 1 );

		// save and restore stop transforms or styles set by the renderer from carrying over into
		// the next refresh. isSelected is always false here.
		ctx.save();
		renderer.draw( ctx, w, h, element, false );
		ctx.restore();
	}

	@Override
	protected void onAttach() {
		super.onAttach();
		refresh();
	}

	@Override
	public void setPixelSize( int width, int height ) {
		super.setPixelSize( width, height );
		// Changing the canvas coordinate size resets its bitmap under the HTML canvas standard, so
		// the refresh below is needed to draw again.
		canvas.setCoordinateSpaceHeight( height );
		canvas.setCoordinateSpaceWidth( width );
		refresh();
	}

	@Override
	public T getValue() {
		return element;
	}

	@Override
	public void setValue( T value ) {
		this.element = value;
		refresh();
	}

	@Override
	public void setValue( T value, boolean fireEvents ) {
		setValue( value );
		if ( fireEvents )
			ValueChangeEvent.fire( this, value );
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled( boolean enabled ) {
		// Redraws only when the state actually changes.
		if ( enabled != this.enabled ) {
			this.enabled = enabled;
			refresh();
		}
	}

	/**
	 * The type test is a bit mask over the click and double-click bits, so every other event type,
	 * including the context menu, takes the normal Composite path.
	 */
	@Override
	public void onBrowserEvent( Event event ) {
		// clicks reach this display's handlers only through the canvas
		if ( (event.getTypeInt() & (Event.ONCLICK | Event.ONDBLCLICK)) != 0 )
			canvas.onBrowserEvent( event );
		else
			super.onBrowserEvent( event );
	}

	@Override
	public void onContextMenu( ContextMenuEvent event ) {
		int clientX = event.getNativeEvent().getClientX();
		int clientY = event.getNativeEvent().getClientY();

		boolean preventDefault;
		// When enabled, whether the browser menu is blocked depends on the value returned by
		// AugmentedContextmenuEvent.fire. When disabled, the menu is always blocked and no event
		// is fired.
		if ( enabled )
			preventDefault = AugmentedContextmenuEvent.fire( this, event,
					clientX, clientY );
		else
			preventDefault = true;
		if ( preventDefault ) {
			event.preventDefault();
			event.stopPropagation();
		}
	}

	@Override
	public void onDoubleClick( DoubleClickEvent event ) {
		// Fires the native event again with this widget as the source for handlers added through
		// addDoubleClickHandler; nothing is passed on while disabled.
		if ( enabled )
			DoubleClickEvent.fireNativeEvent( event.getNativeEvent(), this );
	}

	@Override
	public void onClick( ClickEvent event ) {
		// Same forwarding as for double-clicks, aimed at handlers added through addClickHandler.
		if ( enabled )
			ClickEvent.fireNativeEvent( event.getNativeEvent(), this );
	}

	@Override
	public HandlerRegistration addClickHandler( ClickHandler handler ) {
		return addHandler( handler, ClickEvent.getType() );
	}

	@Override
	public HandlerRegistration addDoubleClickHandler( DoubleClickHandler handler ) {
		return addHandler( handler,
				DoubleClickEvent.getType() );
	}

	@Override
	public HandlerRegistration addValueChangeHandler( ValueChangeHandler<T> handler ) {
		return addHandler( handler, ValueChangeEvent.getType() );
	}

	@Override
	public HandlerRegistration addAugmentedContextmenuHandler( AugmentedContextmenuHandler handler ) {
		return addHandler( handler, AugmentedContextmenuEvent.getType() );
	}

}
