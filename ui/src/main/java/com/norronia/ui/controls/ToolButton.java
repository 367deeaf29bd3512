package com.norronia.ui.controls;

import com.norronia.ui.util.WidgetUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A single ToolItem on its own ToolBar, wrapped so a tool-bar-styled button can be placed like any
 * other control. Properties are passed down to the inner widgets, and their events are passed back
 * up to the wrapper.
 */
public final class ToolButton extends Composite {

	private ToolBar toolBar;

	private ToolItem toolItem;

	/**
	 * Constructs a new instance of this class given its parent and a
	 * style value describing its behavior and appearance.
	 *
	 * @param parent a composite control which will be the parent of the
	 *            new instance (cannot be null)
	 * @param style the style of control to construct
	 *
	 * @exception IllegalArgumentException <ul>
	 *                <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 *            </ul>
	 * @exception SWTException <ul>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public ToolButton(Composite parent, int style) {
		// The wrapper always gets SWT.NONE, so it draws no border of its own. The caller's style
		// is split below between the tool bar and the item, and any bits other than FLAT, RIGHT,
		// PUSH, RADIO and CHECK are dropped.
		super(parent, SWT.NONE);

		// A resize lays out again so the tool bar follows the wrapper's new client area.
		WidgetUtils.hook(this, SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				ToolButton.this.layout();
			}
		});

		// Only FLAT and RIGHT are passed to the tool bar; they govern how the single item is
		// drawn.
		toolBar = new ToolBar(this, style & (SWT.FLAT | SWT.RIGHT));
		// The tool bar's default background is copied to the wrapper so any area the tool bar
		// leaves uncovered matches it. This goes through the override below, which sets the same
		// color back on the tool bar.
		setBackground(toolBar.getBackground());

		// Only PUSH, RADIO and CHECK reach the item; with none of them given, SWT makes the item a
		// PUSH item.
		toolItem = new ToolItem(toolBar, style & (SWT.PUSH | SWT.RADIO | SWT.CHECK));

		// Each event from the inner widgets is fired again on the wrapper with the same type and
		// the same Event object. Listeners added to ToolButton therefore see input on the tool
		// bar, and a field a wrapper listener changes, such as doit on Verify or Traverse, is the
		// one the inner widget goes on with.
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				ToolButton.this.notifyListeners(event.type, event);
			}
		};
		// These tool bar events are the ones forwarded, so key, mouse, focus and traverse
		// listeners can be added on ToolButton itself. DefaultSelection arrives from the tool bar,
		// not from the item.
		WidgetUtils.hook(toolBar, new int[] {
				SWT.KeyDown,
				SWT.KeyUp,
				SWT.MouseDown,
				SWT.MouseUp,
				SWT.MouseMove,
				SWT.MouseEnter,
				SWT.MouseExit,
				SWT.MouseDoubleClick,
				SWT.DefaultSelection,
				SWT.FocusIn,
				SWT.FocusOut,
				SWT.Modify,
				SWT.Verify,
				SWT.Traverse,
				SWT.MouseHover
		}, listener);
		// The Selection fired again here is what selection listeners on the wrapper receive. It
		// comes from the item, which is why Selection is not in the tool bar list above.
		WidgetUtils.hook(toolItem, SWT.Selection, listener);
	}

	/**
	 * Adds the listener to the collection of listeners who will be
	 * notified when the user changes the receiver's selection, by
	 * sending it one of the messages defined in the SelectionListener
	 * interface.
	 *
	 * @param listener the listener which should be notified when the
	 *            user changes the receiver's selection
	 *
	 * @exception IllegalArgumentException <ul>
	 *                <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 *            </ul>
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 *
	 * @see SelectionListener
	 * @see #removeSelectionListener
	 * @see SelectionEvent
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		// One TypedListener serves both event types, so widgetSelected and widgetDefaultSelected
		// reach the same SelectionListener.
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	/**
	 * Computes the size of a rectangular area sufficient to display
	 * the receiver's text. The width hint and height hint arguments
	 * only affect the width and height of the result, respectively.
	 *
	 * @param wHint a width hint, may be SWT.DEFAULT
	 * @param hHint a height hint, may be SWT.DEFAULT
	 *
	 * @return a point containing the width and height of the receiver
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The preferred size is the tool bar's alone; the SWT.NONE wrapper adds nothing around it.
		return toolBar.computeSize(wHint, hHint, changed);
	}

	/**
	 * Returns the control's disabled image appearance, which was
	 * previously set by calling setDisabledImage().
	 *
	 * @return the receiver's disabled image (or null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public Image getDisabledImage() {
		// Each accessor checks the wrapper first, so a disposed ToolButton, or a call from another
		// thread, fails before the item is touched.
		checkWidget();
		return toolItem.getDisabledImage();
	}

	/**
	 * Returns the control's hot image appearance, which was previously
	 * set by calling setHotImage().
	 *
	 * @return the receiver's hot image (or null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public Image getHotImage() {
		checkWidget();
		return toolItem.getHotImage();
	}

	/**
	 * Returns the receiver's image, which was previously set by calling
	 * setImage().
	 *
	 * @return the receiver's image (or null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public Image getImage() {
		checkWidget();
		return toolItem.getImage();
	}

	/**
	 * Returns <code>true</code> if the receiver is selected,
	 * and false otherwise.
	 * <p>
	 * When the receiver is of type <code>CHECK</code> or <code>RADIO</code>,
	 * it is selected when it is checked.
	 *
	 * @return the selection state
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public boolean getSelection() {
		checkWidget();
		return toolItem.getSelection();
	}

	/**
	 * Returns the receiver's text, which will be an empty string if it
	 * has never been set.
	 *
	 * @return the receiver's text
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public String getText() {
		checkWidget();
		return toolItem.getText();
	}

	/**
	 * Instructs the layout to lay out its children.
	 *
	 * @param changed <code>true</code>: discard any cached sizes and
	 *            layout all children; <code>false</code>: only layout
	 *            children that have changed since the last call to
	 *            layout.
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void layout(boolean changed) {
		// The tool bar fills the whole client area, so the button follows the size given to the
		// wrapper.
		Rectangle bounds = getClientArea();

		toolBar.setBounds(bounds);
		toolItem.setWidth(bounds.width);
	}

	/**
	 * Removes the listener from the collection of listeners who will
	 * be notified when the user changes the receiver's selection.
	 *
	 * @param listener the listener which should no longer be notified
	 *
	 * @exception IllegalArgumentException <ul>
	 *                <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 *            </ul>
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 *
	 * @see SelectionListener
	 * @see #addSelectionListener
	 */
	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		// This is the overload taking the listener interface, which matches the TypedListener that
		// addSelectionListener wrapped around this SelectionListener. Both event types are removed
		// because both were added.
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	/**
	 * Sets the receiver's background color to the color specified by
	 * the argument, or to the default system color for the control if
	 * the argument is null.
	 * <p>
	 * Note: This operation is a hint and may be overridden by the
	 * platform. For example, on Windows the background of a Button
	 * cannot be changed.
	 * </p>
	 *
	 * @param color the new color (or null)
	 *
	 * @exception IllegalArgumentException <ul>
	 *                <li>ERROR_INVALID_ARGUMENT - if the argument has
	 *                                             been disposed</li>
	 *            </ul>
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setBackground(Color color) {
		// The color is set on both the wrapper and the tool bar, so the two cannot show different
		// backgrounds.
		super.setBackground(color);
		toolBar.setBackground(color);
	}

	/**
	 * Sets the image that is displayed in the disabled state of the
	 * receiver.
	 *
	 * @param image the disabled image to display on the receiver (may
	 *            be null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setDisabledImage(Image image) {
		checkWidget();
		toolItem.setDisabledImage(image);
	}

	/**
	 * Enables the receiver if the argument is <code>true</code>,
	 * and disables it otherwise. A disabled control is typically
	 * not selectable from the user interface and draws with an
	 * inactive or "grayed" look.
	 *
	 * @param enabled the new enabled state
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 *
	 * @see org.eclipse.swt.widgets.Control#isEnabled()
	 */
	public void setEnabled(boolean enabled) {
		// Both the wrapper and the item are disabled, so the item draws its disabled state and
		// stops sending Selection.
		super.setEnabled(enabled);
		toolItem.setEnabled(enabled);
	}

	/**
	 * Sets the font that the receiver will use to paint textual
	 * information to the font specified by the argument, or to
	 * the default font for that kind of control if the argument
	 * is null.
	 *
	 * @param font the new font (or null)
	 *
	 * @exception IllegalArgumentException <ul>
	 *                <li>ERROR_INVALID_ARGUMENT - if the argument has
	 *                                             been disposed</li>
	 *            </ul>
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setFont(Font font) {
		// The item's text is drawn by the tool bar, so the font has to be set there to show.
		super.setFont(font);
		toolBar.setFont(font);
	}

	/**
	 * Sets the receiver's foreground color to the color specified
	 * by the argument, or to the default system color for the control
	 * if the argument is null.
	 *
	 * @param color the new color (or null)
	 *
	 * @exception IllegalArgumentException <ul>
	 *                <li>ERROR_INVALID_ARGUMENT - if the argument has
	 *                                             been disposed</li>
	 *            </ul>
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setForeground(Color color) {
		// Like the background, the foreground is set on the tool bar, which draws the item's text.
		super.setForeground(color);
		toolBar.setForeground(color);
	}

	/**
	 * Sets the image that is displayed in the hot state of the
	 * receiver.
	 *
	 * @param image the new hot image (may be null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setHotImage(Image image) {
		checkWidget();
		toolItem.setHotImage(image);
	}

	/**
	 * Sets the image that is displayed on the receiver.
	 *
	 * @param image the image to display on the receiver (may be null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setImage(Image image) {
		checkWidget();
		toolItem.setImage(image);
	}

	/**
	 * Sets the receiver's selection state to the argument. For a
	 * <code>PUSH</code> ToolItem, this method has no effect.
	 *
	 * @param selected the new selection state
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setSelection(boolean selected) {
		checkWidget();
		toolItem.setSelection(selected);
	}

	/**
	 * Sets the receiver's text, which will be displayed as a label
	 * in the receiver's control, to the argument.
	 *
	 * @param text the new text
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setText(String text) {
		checkWidget();
		toolItem.setText(text);
	}

	/**
	 * Sets the receiver's tool tip text to the argument, which
	 * may be null indicating that no tool tip text should be shown.
	 *
	 * @param text the new tool tip text (or null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setToolTipText(String text) {
		checkWidget();
		// The tip is set on both, so it shows over the item and over any part of the tool bar
		// outside it.
		toolBar.setToolTipText(text);
		toolItem.setToolTipText(text);
	}

}
