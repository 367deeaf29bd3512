package com.norronia.core.model;

import com.norronia.core.model.graphics.Color;
import com.norronia.core.model.graphics.Font;
import com.norronia.core.model.graphics.Insets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * Стиль блока.
 */
public final class Style extends AbstractModelObject {

	/** Цвет фона блока. */
	public static final String PROP_BACKGROUND_COLOR = "backgroundColor";

	/** Обрамление блока. */
	public static final String PROP_BORDER = "border";

	/** Цвет текста. */
	public static final String PROP_COLOR = "color";

	/** Шрифт текста. */
	public static final String PROP_FONT = "font";

	/** Поля блока. */
	public static final String PROP_MARGIN = "margin";

	/** Заполнение блока. */
	public static final String PROP_PADDING = "padding";

	/** Выравнивание текста. */
	public static final String PROP_TEXT_ALIGN = "textAlign";

	/** Подчеркивание текста. */
	public static final String PROP_TEXT_DECORATION = "textDecoration";

	private static final long serialVersionUID = 1L;

	private Color backgroundColor;

	/**
	 * Starts with a Border built from BorderEdge.NO_EDGE. setBorder rejects null, so after
	 * construction this field is never null.
	 */
	private Border border = new Border(BorderEdge.NO_EDGE);

	/**
	 * Transient, so it is null again after deserialization. getBorderListener recreates it on
	 * demand and readResolve registers it again.
	 */
	private transient PropertyChangeListener borderListener;

	{
		// Must come after the border field: initializers run in textual order, so border is
		// already assigned here. Deserialization does not run this block, which is why readResolve
		// registers the listener again.
		border.addPropertyChangeListener(getBorderListener());
	}

	private Color color;

	private Font font;

	private Insets margin = Insets.NO_INSETS;

	private Insets padding = Insets.NO_INSETS;

	private TextAlign textAlign = TextAlign.LEFT;

	private TextDecoration textDecoration;

	@Override
	public Object clone() {
		Style result = (Style) super.clone();
		result.setBackgroundColor(getBackgroundColor());
		result.setBorder((Border) getBorder().clone());
		result.setColor(getColor());
		result.setFont(getFont());
		result.setMargin(getMargin());
		result.setPadding(getPadding());
		result.setTextAlign(getTextAlign());
		result.setTextDecoration(getTextDecoration());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof Style) {
			Style other = (Style) obj;
			if (ObjectUtils.equals(backgroundColor, other.backgroundColor) &&
					ObjectUtils.equals(border, other.border) &&
					ObjectUtils.equals(color, other.color) &&
					ObjectUtils.equals(font, other.font) &&
					ObjectUtils.equals(margin, other.margin) &&
					ObjectUtils.equals(padding, other.padding) &&
					textAlign == other.textAlign &&
					textDecoration == other.textDecoration) {
                return true;
            }
            return false;
		} else {
			return false;
		}
	}

	/**
	 * Возвращет цвет фона блока.
	 *
	 * @return цвет фона блока
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Возвращает обрамление блока.
	 *
	 * @return обрамление
	 */
	public Border getBorder() {
		return border;
	}

	/**
	 * Возвращает цвет текста. Значение по умолчанию - null.
	 *
	 * @return цвет текста
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Возвращает шрифт текста. Значение по умолчанию - null.
	 *
	 * @return шрифт текста
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Возвращает поля блока.
	 *
	 * @return поля блока
	 */
	public Insets getMargin() {
		return margin;
	}

	/**
	 * Возвращает заполнение.
	 *
	 * @return заполнение
	 */
	public Insets getPadding() {
		return padding;
	}

	/**
	 * Возвращает выравнивание текста.
	 *
	 * @return выравнивание текста
	 */
	public TextAlign getTextAlign() {
		return textAlign;
	}

	/**
	 * Возвращает подчеркивание текста. Значение по умолчанию - null.
	 *
	 * @return подчеркивание текста
	 */
	public TextDecoration getTextDecoration() {
		return textDecoration;
	}

	/**
	 * Only a subset of the fields that equals compares, so equal styles still get equal hashes. A
	 * field used here must stay part of equals.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(backgroundColor)
				.append(border)
				.append(color)
				.append(font)
				.append(margin)
				.toHashCode();
	}

	/**
	 * Изменяет цвет фона блока.
	 *
	 * @param color цвет фона блока
	 */
	public void setBackgroundColor(Color color) {
		// Equal values return early, so a no-op fires no event. Null is accepted.
		if (ObjectUtils.equals(color, backgroundColor)) {
			return;
		}
		Color oldValue = backgroundColor;
		backgroundColor = color;
		getPropertyChangeSupport().firePropertyChange(PROP_BACKGROUND_COLOR, oldValue, backgroundColor);
	}

	/**
	 * Изменяет обрамление блока.
	 *
	 * @param border обрамление
	 *
	 * @exception IllegalArgumentException обрамление null
	 */
	public void setBorder(Border border) {
		Assert.isLegal(border != null, "The argument \"border\" cannot be null");
		// An equal Border, even a different instance, is ignored, and the listener stays on the
		// current border.
		if (border.equals(this.border)) {
			return;
		}
		// Detach from the old border first, or its later changes would still be relayed as
		// PROP_BORDER changes of this style.
		if (this.border != null) {
			this.border.removePropertyChangeListener(getBorderListener());
		}
		Border oldValue = this.border;
		this.border = border;
		this.border.addPropertyChangeListener(getBorderListener());
		getPropertyChangeSupport().firePropertyChange(PROP_BORDER, oldValue, this.border);
	}

	/**
	 * Изменяет цвет текста.
	 *
	 * @param color цвет текста
	 */
	public void setColor(Color color) {
		if (ObjectUtils.equals(color, this.color)) {
			return;
		}
		Color oldValue = this.color;
		this.color = color;
		getPropertyChangeSupport().firePropertyChange(PROP_COLOR, oldValue, this.color);
	}

	/**
	 * Изменяет шрифт текста.
	 *
	 * @param font шрифт текста
	 */
	public void setFont(Font font) {
		if (ObjectUtils.equals(font, this.font)) {
			return;
		}
		Font oldValue = this.font;
		this.font = font;
		getPropertyChangeSupport().firePropertyChange(PROP_FONT, oldValue, this.font);
	}

	/**
	 * Изменяет поля блока.
	 *
	 * @param margin поля блока
	 *
	 * @exception IllegalArgumentException поля блока null
	 */
	public void setMargin(Insets margin) {
		Assert.isLegal(margin != null, "The argument \"margin\" cannot be null");
		// Unlike the colours and the font, margin may not be null.
		if (margin.equals(this.margin)) {
			return;
		}
		Insets oldValue = this.margin;
		this.margin = margin;
		getPropertyChangeSupport().firePropertyChange(PROP_MARGIN, oldValue, this.margin);
	}

	/**
	 * Изменяет заполнение.
	 *
	 * @param padding заполнение
	 */
	public void setPadding(Insets padding) {
		Assert.isLegal(padding != null, "The argument \"padding\" cannot be null");
		if (padding.equals(this.padding)) {
			return;
		}
		Insets oldValue = this.padding;
		this.padding = padding;
		getPropertyChangeSupport().firePropertyChange(PROP_PADDING, oldValue, this.padding);
	}

	/**
	 * Изменяет выравнивание текста.
	 *
	 * @param textAlign выравнивание текста
	 *
	 * @exception IllegalArgumentException значение null
	 */
	public void setTextAlign(TextAlign textAlign) {
		Assert.isLegal(textAlign != null, "The argument \"textAlign\" cannot be null");
		if (textAlign == this.textAlign) {
			return;
		}
		TextAlign oldValue = this.textAlign;
		this.textAlign = textAlign;
		getPropertyChangeSupport().firePropertyChange(PROP_TEXT_ALIGN, oldValue, this.textAlign);
	}

	/**
	 * Изменяет подчеркивание текста. null - не подчеркивать текст.
	 *
	 * @param textDecoration подчеркивание текста
	 */
	public void setTextDecoration(TextDecoration textDecoration) {
		// Null is accepted and turns the decoration off, as the setter's doc states.
		if (textDecoration == this.textDecoration) {
			return;
		}
		TextDecoration oldValue = this.textDecoration;
		this.textDecoration = textDecoration;
		getPropertyChangeSupport().firePropertyChange(PROP_TEXT_DECORATION, oldValue, this.textDecoration);
	}

	@SuppressWarnings("unused")
	protected Object readResolve() {
		// The transient listener was not serialized, so a fresh one is attached to the restored
		// border to keep relaying its changes.
		if (border != null) {
			border.addPropertyChangeListener(getBorderListener());
		}
		return this;
	}

	private PropertyChangeListener getBorderListener() {
		if (borderListener == null) {
			borderListener = new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent event) {
					// Relays any change inside the border as a PROP_BORDER change of this style.
					// The old value is null because the border object itself stays the same and
					// only its contents changed.
					getPropertyChangeSupport().firePropertyChange(PROP_BORDER, null,  border);
				}
			};
		}
		return borderListener;
	}
}
