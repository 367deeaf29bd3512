package com.norronia.ui.controls;

import com.norronia.ui.util.FontUtils;
import com.norronia.ui.util.WidgetUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

public final class Spinner extends Composite {

	private DecimalFormat format = new DecimalFormat();

	private float increment = 1;

	private Text input;

	private float maximum = Float.MAX_VALUE;

	private float minimum = -Float.MAX_VALUE;

	private float value;

	public Spinner(Composite parent, int style) {
		super(parent, SWT.NO_REDRAW_RESIZE | SWT.NO_BACKGROUND);

		WidgetUtils.hook(this, SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				Spinner.this.layout();
			}
		});

		input = new Text(this, style & (SWT.BORDER | SWT.RIGHT));
		input.setText(format.format(value));

		WidgetUtils.hook(input, new int[] {
				SWT.KeyDown,
				SWT.KeyUp,
				SWT.MouseDown,
				SWT.MouseUp,
				SWT.MouseMove,
				SWT.MouseEnter,
				SWT.MouseExit,
				SWT.MouseDoubleClick,
				SWT.Selection,
				SWT.DefaultSelection,
				SWT.FocusIn,
				SWT.FocusOut,
				SWT.Modify,
				SWT.Verify,
				SWT.Traverse,
				SWT.MouseHover
		}, new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.KeyDown:
						onKeyDown(event);
						break;
					case SWT.Modify:
						onModify(event);
						break;
					case SWT.Verify:
						onVerify(event);
						break;
				}

				if (event.doit)
					Spinner.this.notifyListeners(event.type, event);
			}
		});
	}

	/**
	 * Adds the listener to the collection of listeners which will be
	 * notified when the control is modified by the user, by sending it one
	 * of the messages defined in the <code>ModifyListener</code>
	 * interface.
	 *
	 * @param listener the listener which should be notified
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
	 */
	public void addModifyListener(ModifyListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Modify, typedListener);
	}

	/**
	 * Adds the listener to the collection of listeners which will be
	 * notified when the control is selected by the user, by sending it
	 * either the <code>widgetSelected</code> message or the
	 * <code>widgetDefaultSelected</code> message defined in the
	 * <code>SelectionListener</code> interface.
	 * <p>
	 * <code>widgetSelected</code> is typically called when selection
	 * changes. <code>widgetDefaultSelected</code> is typically called
	 * when
	 * <code>default</code> is pushed on the keyboard.
	 * </p>
	 *
	 * @param listener the listener which should be notified when the
	 *            control is selected by the user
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
	 * @see #removeSelectionListener(SelectionListener)
	 * @see SelectionEvent
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	/**
	 * Clears the selection.
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void clearSelection() {
		input.clearSelection();
	}

	/**
	 * Computes the size of a rectangular area sufficient to display the
	 * receiver's text. The width hint and height hint arguments only
	 * affect the width and height of the result, respectively.
	 *
	 * @param wHint a width hint, may be SWT.DEFAULT
	 * @param hHint a height hint, may be SWT.DEFAULT
	 *
	 * @return a point containing the width and height of the receiver
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width, height;

		Font font = input.getFont();
		Point minSize = FontUtils.getTextExtent(format.format(minimum), font);
		Point maxSize = FontUtils.getTextExtent(format.format(maximum), font);

		width = Math.max(minSize.x, maxSize.x);
		height = Math.max(minSize.y, maxSize.y);

		if (wHint != SWT.DEFAULT)
			width = wHint;
		if (hHint != SWT.DEFAULT)
			height = hHint;

		return input.computeSize(width, height, changed);
	}

	/**
	 * Returns the receiver's background color.
	 *
	 * @return the background color
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public Color getBackground() {
		return input.getBackground();
	}

	/**
	 * Returns the receiver's text color.
	 *
	 * @return the text color
	 *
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
	 * @see #setForeground
	 */
	public Color getForeground() {
		return input.getForeground();
	}

	/**
	 * Returns the decimal format for the number in this spinner.
	 *
	 * @return the decimal format for the number in this spinner
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public String getFormat() {
		return format.toPattern();
	}

	/**
	 * Returns the amount by which the number in this spinner will be
	 * incremented or decremented when the up/down arrows are pressed.
	 *
	 * @return the increment of this spinner
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public float getIncrement() {
		return increment;
	}

	/**
	 * Returns the maximum allowed value in this spinner.
	 *
	 * @return the maximum allowed value in this spinner
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public float getMaximum() {
		return maximum;
	}

	/**
	 * Returns the minimum allowed value in this spinner.
	 *
	 * @return the minimum allowed value in this spinner
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public float getMinimum() {
		return minimum;
	}

	public float getValue() {
		return value;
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
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void layout(boolean changed) {
		input.setBounds(getClientArea());
	}

	/**
	 * Removes the listener from the collection of listeners which will
	 * be notified when the control is modified by the user.
	 *
	 * @param listener the listener which should no longer be notified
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
	 */
	public void removeModifyListener(ModifyListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		removeListener(SWT.Modify, listener);
	}

	/**
	 * Removes the listener from the collection of listeners which will
	 * be notified when the control is selected by the user.
	 *
	 * @param listener the listener which should no longer be notified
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
	 * @see #addSelectionListener(SelectionListener)
	 */
	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	/**
	 * Selects all the text in the receiver.
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void selectAll() {
		input.setSelection(0, input.getCharCount());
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
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *                <li>ERROR_INVALID_ARGUMENT - if the argument
	 *                                             has been disposed</li>
	 *            </ul>
	 */
	public void setBackground(Color color) {
		input.setBackground(color);
	}

	/**
	 * If the argument is <code>true</code>, causes the receiver to
	 * have all mouse events delivered to it until the method is called
	 * with <code>false</code> as the argument. Note that on some
	 * platforms, a mouse button must currently be down for capture to
	 * be assigned.
	 *
	 * @param capture <code>true</code> to capture the mouse,
	 *            and <code>false</code> to release it
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setCapture(boolean capture) {
		super.setCapture(capture);
		input.setCapture(capture);
	}

	/**
	 * Sets the receiver's cursor to the cursor specified by the
	 * argument, or to the default cursor for that kind of control if
	 * the argument is null.
	 * <p>
	 * When the mouse pointer passes over a control its appearance is
	 * changed to match the control's cursor.
	 * </p>
	 *
	 * @param cursor the new cursor (or null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *                <li>ERROR_INVALID_ARGUMENT - if the argument
	 *                                             has been disposed</li>
	 *            </ul>
	 */
	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		input.setCursor(cursor);
	}

	/**
	 * Sets the font that the receiver will use to paint textual
	 * information to the font specified by the argument, or to
	 * the default font for that kind of control if the argument
	 * is null.
	 *
	 * @param font the new font (or null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *                <li>ERROR_INVALID_ARGUMENT - if the argument
	 *                                             has been disposed</li>
	 *            </ul>
	 */
	public void setFont(Font font) {
		super.setFont(font);
		input.setFont(font);
	}

	/**
	 * Sets the receiver's text color.
	 *
	 * @param color the text color to use
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setForeground(Color color) {
		input.setForeground(color);
	}

	/**
	 * Sets the decimal format for the number in this spinner.
	 *
	 * @param pattern a non-<code>null</code> specifying the decimal
	 *            format
	 *
	 * @exception IllegalArgumentException <ul>
	 *                <li>ERROR_NULL_ARGUMENT - if the pattern is null</li>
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
	 */
	public void setFormat(String pattern) {
		Assert.isLegal(pattern != null, "Argument \"pattern\" cannot be null");

		format.applyPattern(pattern);
		updateTextLimit();

		setValue(getValue());
	}

	/**
	 * Sets the amount that this spinner's value will be modified by when
	 * the up/down arrows are pressed to the argument, which must be
	 * greater than zero.
	 *
	 * @param increment the new increment (must be greater than zero)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setIncrement(float increment) {
		Assert.isLegal(increment > 0, "Argument \"increment\" must be positive");

		this.increment = increment;
	}

	/**
	 * Sets the maximum value in this spinner.
	 *
	 * @param maximum the new maximum (must be greater than or equal to the
	 *            current minimum)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setMaximum(int maximum) {
		this.maximum = maximum;
		updateTextLimit();

		float value = getValue();
		if (value > maximum) {
			setValue(maximum);
		}
	}

	/**
	 * Sets a shell menu for the receiver, or removes the menu if the argument
	 * is null.
	 *
	 * @param menu the new menu for the receiver (or null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *                <li>ERROR_INVALID_ARGUMENT - if the menu has been
	 *                                             disposed</li>
	 *                <li>ERROR_INVALID_PARENT - if the menu is not in the
	 *                                           same widget tree</li>
	 *            </ul>
	 */
	public void setMenu(Menu menu) {
		super.setMenu(menu);
		input.setMenu(menu);
	}

	/**
	 * Sets the minimum value in this spinner.
	 *
	 * @param minimum the new minimum (must be less than or equal to the
	 *            current maximum)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setMinimum(float minimum) {
		this.minimum = minimum;
		updateTextLimit();

		float value = getValue();
		if (value < minimum) {
			setValue(minimum);
		}
	}

	/**
	 * Sets the receiver's tool tip text to the argument, which may be
	 * null indicating to default tool tip for the control will be
	 * shown. For a control that has a default tool tip, such as the
	 * Tree control on Windows, setting the tool tip text to an empty
	 * string replaces the default, causing no tool tip text to be
	 * shown.
	 * <p>
	 * The mnemonic indicator (character '&amp;') is not displayed in a
	 * tool tip. To display a single '&amp;' in the tool tip, the
	 * character '&amp;' can be escaped by doubling it in the string.
	 * </p>
	 *
	 * @param toolTip the new tool tip text (or null)
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setToolTipText(String toolTip) {
		super.setToolTipText(toolTip);
		input.setToolTipText(toolTip);
	}

	/**
	 * Sets the value of this spinner, clamped to the range between the
	 * minimum and the maximum if that range is valid.
	 *
	 * @param value the new value
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setValue(float value) {
		if (minimum <= maximum) {
			if (value < minimum) {
				value = minimum;
			} else if (value > maximum) {
				value = maximum;
			}
		}
		input.setText(format.format(value));
	}

	private void decrementValue() {
		float value = getValue();

		value -= increment;
		if (value < minimum) {
			value += increment;
			value -= minimum;
			value += maximum;
		}

		setValue(Math.max(minimum, Math.min(value, maximum)));
	}

	private void incrementValue() {
		float value = getValue();

		value += increment;
		if (value > maximum) {
			value -= increment;
			value += minimum;
			value -= maximum;
		}

		setValue(Math.max(minimum, Math.min(value, maximum)));
	}

	private void onKeyDown(Event event) {
		int stateMask = event.stateMask;
		if (stateMask == SWT.ALT) {
			return;
		}

		switch (event.keyCode) {
			case SWT.ARROW_UP:
				incrementValue();
				break;
			case SWT.ARROW_DOWN:
				decrementValue();
				break;
			case SWT.CR:
				input.setText(format.format(value));
				break;
			default:
				event.doit = true;
				break;
		}
	}

	private void onModify(Event event) {
		String text = input.getText();

		try {
			// a partial entry may still be out of range: the value stays within it
			value = Math.max(minimum, Math.min(format.parse(text).floatValue(), maximum));
		} catch (ParseException e) {
			value = Math.max(0, minimum);
		}
	}

	private void onVerify(Event event) {
		String text = input.getText();

		StringBuffer buffer = new StringBuffer(text.substring(0, event.start));
		buffer.append(event.text);
		buffer.append(text.substring(event.end));

		String newValue = buffer.toString();

		try {
			float number = format.parse(newValue).floatValue();
			if (((minimum <= number) && (number <= maximum))
					// a partial entry nearer to zero than the range may still grow into it
					|| ((0 < number) && (number < minimum)) || ((maximum < number) && (number < 0))) {
				event.doit = true;
				return;
			}
		} catch (ParseException e) {
			if (StringUtils.isEmpty(newValue) || ((minimum < 0) && newValue.equals(format.getNegativePrefix()))) {
				event.doit = true;
				return;
			}
		}

		event.doit = false;
		return;
	}

	private void updateTextLimit() {
		int minimumLength = format.format(getMinimum()).length();
		int maximumLength = format.format(getMaximum()).length();

		input.setTextLimit(Math.max(minimumLength, maximumLength));
	}

}
