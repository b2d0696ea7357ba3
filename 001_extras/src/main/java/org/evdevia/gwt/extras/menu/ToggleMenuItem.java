/*
 * Menu item that keeps a boolean down state and shows it through the dependent style names "up"
 * and "down", plus "-disabled" and "-hovering" variants of each. Running the item's command flips
 * the state, fires a ValueChangeEvent and then runs the command given to the base item. setValue,
 * setEnabled and setSelectionStyle all pick style names by reading down. So a name added for one
 * state must be removed while down still holds that state, or the name stays on the element.
 */
package org.evdevia.gwt.extras.menu;

import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;

/**
 * This menu menu item toggles a certain state. Basically it is an "in place"
 * variant of a checkmark menu item. In essence we do not use checkmarks, but
 * an active "down" state similar to a toggle button.
 */
public class ToggleMenuItem extends MenuItem implements HasValue<Boolean> {
    /**
     * Created by the first addValueChangeHandler call. Until then fireEvent drops every event, so
     * value changes made before any handler is registered notify no one.
     */
    private HandlerManager manager;

    /**
     * Every constructor calls this, so a new item starts with the "up" style, which matches down's
     * default of false.
     */
    private void init() {
        setStyleName("gwt-extras-ToggleMenuItem");
        addStyleDependentName("up");
    }

    public ToggleMenuItem() {
        // The cast picks the Command overload, because a bare null would fit both the Command and
        // the MenuBar constructors.
        super("", (Command) null);
        init();
    }

    public ToggleMenuItem(final SafeHtml html, final Command cmd) {
        super(html, cmd);
        init();
    }

    public ToggleMenuItem(final SafeHtml html, final MenuBar subMenu) {
        super(html, subMenu);
        init();
    }

    public ToggleMenuItem(final SafeHtml html) {
        super(html);
        init();
    }

    public ToggleMenuItem(final String text, final boolean asHTML, final Command cmd) {
        super(text, asHTML, cmd);
        init();
    }

    public ToggleMenuItem(final String text, final boolean asHTML, final MenuBar subMenu) {
        super(text, asHTML, subMenu);
        init();
    }

    public ToggleMenuItem(final String text, final Command cmd) {
        super(text, cmd);
        init();
    }

    public ToggleMenuItem(final String text, final MenuBar subMenu) {
        super(text, subMenu);
        init();
    }

    /**
     * Package-private, so code in the same package can write it directly; doing so skips the style
     * updates done in setValue.
     */
    boolean down;

    public boolean isDown() {
        return down;
    }

    @Override
    public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<Boolean> handler) {
        if (manager == null) {
            manager = new HandlerManager(this);
        }
        return manager.addHandler(ValueChangeEvent.getType(), handler);
    }

    @Override
    public void fireEvent(final GwtEvent<?> event) {
        if (manager != null) {
            manager.fireEvent(event);
        }
    }

    @Override
    public Boolean getValue() {
        return down;
    }

    @Override
    public void setValue(final Boolean value) {
        setValue(value, false);
    }

    @Override
    public void setValue(final Boolean value, final boolean fireEvents) {
        // A null value throws here. Passing the current value returns early, with no style change
        // and no event.
        final boolean b = value.booleanValue();
        if (b == down) {
            return;
        }

        // update styles
        if (!isEnabled()) {
            if (down) {
                removeStyleDependentName("down-disabled");
            } else {
                removeStyleDependentName("up-disabled");
            }
        }

        if (down) {
            removeStyleDependentName("down");
        } else {
            removeStyleDependentName("up");
        }

        // Clears the hover name of the old state now. Later removals look at the new state, so the
        // old "-hovering" name could not be cleared afterwards.
        setSelectionStyle(false);
        down = b;
        if (!isEnabled()) {
            if (down) {
                addStyleDependentName("down-disabled");
            } else {
                addStyleDependentName("up-disabled");
            }
        }
        if (down) {
            addStyleDependentName("down");
        } else {
            addStyleDependentName("up");
        }

        if (fireEvents) {
            // The event carries the value passed in, which by now equals down.
            ValueChangeEvent.fire(this, value);
        }
    }

    @Override
    public ScheduledCommand getScheduledCommand() {
        // Returns a new wrapper on each call, even when the base item has no command. The wrapper
        // toggles the state and notifies handlers first, then runs the base command, so that
        // command already sees the new value.
        return new ScheduledCommand() {

            @Override
            public void execute() {
                setValue(!down, true);

                final ScheduledCommand oc = ToggleMenuItem.super.getScheduledCommand();
                if (oc != null) {
                    oc.execute();
                }
            }
        };
    };

    @Override
    public void setEnabled(final boolean enabled) {
        // The "-disabled" name for the current state is added or removed before the base state
        // changes. setValue relies on isEnabled to keep that name in step with down.
        if (enabled == isEnabled()) {
            return;
        }
        if (enabled) {
            if (down) {
                removeStyleDependentName("down-disabled");
            } else {
                removeStyleDependentName("up-disabled");
            }
        } else {
            if (down) {
                addStyleDependentName("down-disabled");
            } else {
                addStyleDependentName("up-disabled");
            }
        }
        super.setEnabled(enabled);
    }

    @Override
    protected void setSelectionStyle(final boolean selected) {
        if (selected) {
            if (down) {
                addStyleDependentName("down-hovering");
            } else {
                addStyleDependentName("up-hovering");
            }
        } else {
            if (down) {
                removeStyleDependentName("down-hovering");
            } else {
                removeStyleDependentName("up-hovering");
            }
        }
    }

}
