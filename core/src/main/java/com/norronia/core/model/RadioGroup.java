/*
 * Radio-button field that keeps a layout column count and at most one selected option drawn from
 * the inherited option list. Both setters fire property change events only when the value actually
 * changes. When the option source changes, sourceChanged drops a selection that is no longer among
 * the options.
 */
package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.Assert;

/**
 * Радиокнопки.
 */
public final class RadioGroup extends AbstractOptionField {

	/** Количество колонок. */
	public static final String PROP_LAYOUT_COLUMNS = "layoutColumns";

	/** Выбранное значение. */
	public static final String PROP_SELECTION = "selection";

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 1 because setLayoutColumns rejects zero or negative counts.
	 */
	private int layoutColumns = 1;

	/**
	 * Null means nothing is selected; otherwise it must be one of getOptions().
	 */
	private Option selection;

	@Override
	public Object clone() {
		RadioGroup result = (RadioGroup) super.clone();
		// setSelection checks the clone's own options, so super.clone() must already have given
		// the clone its options.
		result.setLayoutColumns(getLayoutColumns());
		result.setSelection(getSelection());
		return result;
	}

	@Override
	public Dimension computeSize(IFontMetrics metrics) {
		return computeSize(metrics, 120f, 2);
	}

	/**
	 * Возвращает количество колонок.
	 *
	 * @return количество колонок
	 */
	public int getLayoutColumns() {
		return layoutColumns;
	}

	/**
	 * Возвращает выбранное значение.
	 *
	 * @return выбранное значение
	 */
	public Option getSelection() {
		return selection;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	/**
	 * Изменяет количество колонок.
	 *
	 * @param columns количество колонок
	 *
	 * @exception IllegalArgumentException количество колонок не положительное
	 */
	public void setLayoutColumns(int columns) {
		// Runs before the equality check, so 0 throws even though it differs from the current
		// value.
		Assert.isLegal(columns > 0, "The argument \"columns\" must be positive");
		if (columns == layoutColumns) {
			return;
		}
		int oldValue = layoutColumns;
		layoutColumns = columns;
		getPropertyChangeSupport().firePropertyChange(PROP_LAYOUT_COLUMNS, oldValue, layoutColumns);
	}

	/**
	 * Изменяет выбранное значение.
	 *
	 * @param selection выбранное значение
	 *
	 * @exception IllegalArgumentException значение отсутствует в списке
	 */
	public void setSelection(Option selection) {
		Assert.isLegal(selection == null || getOptions().contains(selection), "The argument \"selection\" must be null or contains in options");
		// ObjectUtils.equals treats two nulls as equal, so clearing an empty selection fires no
		// event.
		if (ObjectUtils.equals(selection, this.selection)) {
			return;
		}
		Option oldValue = this.selection;
		this.selection = selection;
		getPropertyChangeSupport().firePropertyChange(PROP_SELECTION, oldValue, this.selection);
	}

	@Override
	protected void sourceChanged(IOptionSource options) {
		// If the current selection is not among the new options, it is set to null, which fires a
		// change from the old option to null.
		if (!contains(selection)) {
			setSelection(null);
		}
	}
}
