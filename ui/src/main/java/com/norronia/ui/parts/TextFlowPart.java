package com.norronia.ui.parts;

import com.ibm.icu.text.BreakIterator;
import com.norronia.core.model.Label;
import com.norronia.ui.model.FlowUtils;
import com.norronia.ui.text.SearchRequest;
import com.norronia.ui.text.SearchRequestType;
import com.norronia.ui.text.SearchResult;
import com.norronia.ui.text.TextLocation;
import com.norronia.ui.text.TextUtils;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Field;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.draw2d.text.FlowFigure;
import org.eclipse.draw2d.text.SimpleTextLayout;
import org.eclipse.draw2d.text.TextFlow;

public class TextFlowPart extends AbstractFlowPart {

	/**
	 * A single iterator is shared by all instances; each word search calls setText on it before
	 * use, so nothing carries over between searches.
	 */
	private static BreakIterator wordIterator;

	/**
	 * get shared word iterator, created on first use
	 */
	private static BreakIterator getWordIterator() {
		// Created lazily on first use.
		if (wordIterator == null) {
			wordIterator = BreakIterator.getWordInstance();
		}
		return wordIterator;
	}

	private TextFlow textFlow;

	/**
	 * Creates a new TextFlowPart.
	 * 
	 * @param model the text flow model
	 */
	public TextFlowPart(com.norronia.core.model.TextFlow model) {
		super(model);
	}

	/**
	 * This part can be selection target for the caret.
	 */
	public boolean acceptsCaret() {
		return true;
	}

	/**
	 * Returns caret placement information.
	 */
	public CaretInfo getCaretPlacement(int offset, boolean after) {
		// The figure is only read while the part is active, which is asserted here.
		Assert.isTrue(this.isActive(), "The part must be active to get caret placement");
		return textFlow.getCaretPlacement(offset, after);
	}

	public CharSequence getCharSequence() {
		// Null model text is read as an empty string.
		return StringUtils.defaultString(getTextFlow().getText());
	}

	public int getLength() {
		return getTextFlow().getLength();
	}

	public TextLocation getLocation(int offset) {
		// An offset equal to the length is allowed; it is the position after the last character.
		Assert.isLegal(offset <= getLength(), new StringBuffer("The argument \"length\" cannot be greater than ").append(getLength()).toString());
		return new TextLocation(this, offset);
	}

	public int getOffset(TextLocation location) {
		Assert.isLegal(location != null, "The argument \"location\" cannot be null");
		// A location belonging to another part yields -1.
		if (location.getPart() == this) {
			return location.getOffset();
		} else {
			return -1;
		}
	}

	/**
	 * This part is inline.
	 */
	public boolean isInline() {
		return true;
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Only the "text" property is handled here.
		Assert.isLegal(event != null, "The argument \"event\" cannot be null");
		String propertyName = event.getPropertyName();
		if ("text".equals(propertyName)) {
			/* refresh figure text */
			refreshFigureText();
			/* refresh figure */
			this.refreshFigure();
		}
	}

	/**
	 * @see com.norronia.ui.parts.AbstractFlowPart#search(SearchRequest, SearchResult)
	 */
	public void search(SearchRequest request, SearchResult result) {
		Assert.isLegal(request != null, "The argument \"request\" cannot be null");
		Assert.isTrue(this.isActive(), "The part must be active to search");
		Object requestType = request.getType();
		// Known request types are handled here; any other type goes to the superclass.
		if (SearchRequestType.COLUMN.equals(requestType)) {
			searchColumn(request, result);
		} else if (SearchRequestType.LOCATION.equals(requestType)) {
			searchLocation(request, result);
		} else if (SearchRequestType.ROW.equals(requestType)) {
			searchRow(request, result);
		} else if (SearchRequestType.LINE_BOUNDARY.equals(requestType)) {
			searchLineBoundary(request, result);
		} else if (SearchRequestType.WORD_BOUNDARY.equals(requestType)) {
			searchWordBoundary(request, result);
		} else {
			super.search(request, result);
		}
	}

	/**
	 * Creates a figure for this edit part.
	 */
	protected FlowFigure createFlowFigure() {
		// The figure class is loaded by name at run time. Runtime exceptions pass through
		// unchanged, and checked reflection failures are wrapped in RuntimeException. A flow whose
		// flow block is a Label gets a SimpleTextLayout.
		try {
			/* create text flow */
			textFlow = (TextFlow) Class.forName("org.eclipse.draw2d.text.XTextFlow").newInstance();
			/* check whether the flow block is a label */
			if (getTextFlow().getFlowBlock() instanceof Label) {
				/* set layout manager */
				textFlow.setLayoutManager(new SimpleTextLayout(textFlow));
			}
			return textFlow;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the model object class.
	 */
	protected Class getModelObjectClass() {
		return com.norronia.core.model.TextFlow.class;
	}

	protected com.norronia.core.model.TextFlow getTextFlow() {
		return (com.norronia.core.model.TextFlow) this.getModel();
	}

	/**
	 * @see com.norronia.ui.parts.AbstractFlowPart#refreshFigureStyle()
	 */
	protected void refreshFigureStyle() {
		super.refreshFigureStyle();
		// getDeclaredField only finds a field declared on the figure's exact runtime class, not an
		// inherited one; making it accessible lets the underline flag be written directly.
		try {
			/* get "underline" field */
			Field underline = textFlow.getClass().getDeclaredField("underline");
			/* set accessible flag */
			underline.setAccessible(true);
			/* set text figure underline */
			underline.set(textFlow, FlowUtils.isUnderline(getTextFlow()));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see com.norronia.ui.parts.AbstractFlowPart#refreshVisuals()
	 */
	protected void refreshVisuals() {
		/* refresh figure text */
		refreshFigureText();
		/* call super method */
		super.refreshVisuals();
	}

	/** refresh figure text */
	private void refreshFigureText() {
		((TextFlow) this.getFlowFigure()).setText(StringUtils.defaultString(getTextFlow().getText()));
	}

	/** search column */
	private void searchColumn(SearchRequest request, SearchResult result) {
		// A recursive request has no reference offset in this part, so -1 is passed as the
		// starting point.
		boolean recursive = request.isRecursive();
		if (recursive) {
			/* recursive search */
			if (request.isForward()) {
				/* add next column */
				result.setLocation(new TextLocation(this, textFlow.getNextVisibleOffset(-1)));
			} else {
				/* add previous column */
				result.setLocation(new TextLocation(this, textFlow.getPreviousVisibleOffset(-1)));
			}
		} else {
			/* get reference location */
			TextLocation reference = request.getReferenceLocation();
			// The search stays inside this part while the reference can still move: before the end
			// when going forward, after 0 when going back. Otherwise it goes to the superclass.
			if (request.isForward()) {
				/* forward search */
				if (reference != null && reference.getOffset() < getLength()) {
					/* add next column */
					result.setLocation(new TextLocation(this, textFlow.getNextVisibleOffset(reference.getOffset())));
				} else {
					/* call super method */
					super.search(request, result);
				}
			} else {
				/* backward search */
				if (reference != null && reference.getOffset() > 0) {
					/* add previous column */
					result.setLocation(new TextLocation(this, textFlow.getPreviousVisibleOffset(reference.getOffset())));
				} else {
					/* call super method */
					super.search(request, result);
				}
			}
		}
	}

	/** search line boundary */
	private void searchLineBoundary(SearchRequest request, SearchResult result) {
		if (request.isRecursive()) {
			int offset;
			// The point is copied so that translating it to relative coordinates leaves the
			// request unchanged.
			Point location = request.getLocation().getCopy();
			textFlow.translateToRelative(location);
			if (request.isForward()) {
				/* add last offset for line */
				offset = textFlow.getLastOffsetForLine(location.y);
				// The last offset of a line is moved one position on, so the caret lands after the
				// line's last character; a negative result means no line and is left as is.
				if (offset >= 0) {
					offset++;
				}
			} else {
				/* add first offset for line */
				offset = textFlow.getFirstOffsetForLine(location.y);
			}
			// Nothing is recorded when no line lies at that height.
			if (offset >= 0) {
				/* add location */
				result.setLocation(new TextLocation(this, offset));
			}
		} else {
			/* call super method */
			super.search(request, result);
		}
	}

	/** search location */
	private void searchLocation(SearchRequest request, SearchResult result) {
		// The figure writes a value into trailing[0], which is added to the returned offset.
		int[] trailing = new int[1];
		/* get location */
		Point location = request.getLocation().getCopy();
		textFlow.translateToRelative(location);
		/* get distance */
		Dimension distance = result.getProximity();
		/* get offset */
		int offset = textFlow.getOffset(location, trailing, distance) + trailing[0];
		// A negative offset means no hit. A non-recursive request then starts from this part's end
		// when going forward, or from 0 when going back, and the superclass continues the search.
		if (offset >= 0) {
			/* set best match */
			result.setBestMatch(distance.width == 0 && distance.height == 0);
			/* add location */
			result.setLocation(new TextLocation(this, offset));
		} else if (!request.isRecursive()) {
			/* set reference location */
			request.setReferenceLocation(new TextLocation(this, request.isForward() ? getLength() : 0));
			/* call super method */
			super.search(request, result);
		}
	}

	/** search row */
	private void searchRow(SearchRequest request, SearchResult result) {
		if (request.isRecursive()) {
			int[] trailing = new int[1];
			/* get location */
			Point location = request.getLocation();
			/* get relative location */
			Point relative = location.getCopy();
			textFlow.translateToRelative(relative);
			/* get next offset */
			int offset = textFlow.getNextOffset(relative, request.isForward(), trailing);
			// No offset in this direction, so nothing is recorded for this part.
			if (offset < 0) {
				return;
			}
			/* get caret placement */
			CaretInfo caretInfo = getCaretPlacement(offset, BooleanUtils.toBoolean(trailing[0]));
			/* get distance */
			Dimension distance = result.getProximity();
			/* get vertical distance */
			int vDistance = Math.abs(caretInfo.getBaseline() - location.y);
			// A caret farther away vertically than the closest one so far ends the search as a
			// best match, without being recorded.
			if (vDistance > distance.height) {
				/* set best match */
				result.setBestMatch(true);
			} else {
				/* get horizontal distance */
				int hDistance = Math.abs(caretInfo.getX() - location.x);
				/* add location */
				if (hDistance < distance.width || vDistance < distance.height) {
					// The shared proximity is updated in place, so later parts must beat this
					// candidate. Example: a best of 10 by 8 with a candidate of 4 by 8 is
					// replaced, since 4 < 10.
					distance.width = hDistance;
					distance.height = vDistance;
					result.setLocation(new TextLocation(this, offset + trailing[0]));
				}
			}
		} else {
			/* call super method */
			super.search(request, result);
		}
	}

	/** search word boundary */
	private void searchWordBoundary(SearchRequest request, SearchResult result) {
		/* get text */
		String text = StringUtils.defaultString(textFlow.getText());
		/* get word iterator */
		BreakIterator wordIterator = getWordIterator();
		/* set the text that iterate over */
		wordIterator.setText(text);
		/* get text length */
		int length = text.length();
		// A non-recursive request that ends without a best match is passed to the superclass after
		// this block.
		if (request.isRecursive()) {
			if (request.isForward()) {
				if (TextUtils.isFirst(this, true)) {
					/* add location */
					result.setLocation(new TextLocation(this, 0));
					/* set best match */
					result.setBestMatch(true);
				} else if (length > 0) {
					/* set default offset */
					int offset = 0;
					// A location is already set from an earlier part. Text starting with
					// whitespace moves to the next boundary; text starting with a word continues
					// that earlier word, so the earlier location is kept as the best match.
					if (result.getLocation() != null) {
						if (Character.isWhitespace(text.charAt(offset))) {
							/* get following offset */
							offset = wordIterator.following(offset);
							// Since length > 0, following(0) is greater than 0, so offset - 1 is a
							// valid index.
							if (Character.isWhitespace(text.charAt(offset - 1)) || offset == length && TextUtils.isLast(this, true)) {
								/* add location */
								result.setLocation(new TextLocation(this, offset));
								/* set best match */
								result.setBestMatch(offset < length || TextUtils.isLast(this, true));
							}
						} else {
							result.setBestMatch(true);
						}
					} else {
						/* adjust the offset */
						if (!Character.isWhitespace(text.charAt(offset))) {
							// With no earlier location, the word under offset 0 is skipped first,
							// then one more boundary is taken.
							offset = wordIterator.following(offset);
						}
						if (offset < length) {
							offset = wordIterator.following(offset);
						}
						if (Character.isWhitespace(text.charAt(offset - 1)) || offset == length && TextUtils.isLast(this, true)) {
							/* add location */
							result.setLocation(new TextLocation(this, offset));
							/* set best match */
							result.setBestMatch(offset < length || TextUtils.isLast(this, true));
						}
					}
				}
			} else {
				// A backward search mirrors the forward one, measured from the end of the text.
				if (TextUtils.isLast(this, true)) {
					/* add location */
					result.setLocation(new TextLocation(this, length));
					/* set best match */
					result.setBestMatch(true);
				} else if (length > 0) {
					/* set default offset */
					int offset = length;
					// Trailing whitespace is stepped over only when no earlier part has supplied a
					// location.
					if (result.getLocation() == null && Character.isWhitespace(text.charAt(offset - 1))) {
						/* preceding offset */
						offset = wordIterator.preceding(offset);
					}
					if (offset > 0) {
						offset = wordIterator.preceding(offset);
					}
					if (!Character.isWhitespace(text.charAt(offset)) || offset == 0 && TextUtils.isFirst(this, true)) {
						/* add location */
						result.setLocation(new TextLocation(this, offset));
						/* set best match */
						result.setBestMatch(offset > 0 || TextUtils.isFirst(this, true));
					}
				}
			}
		} else {
			/* get reference location */
			int offset = request.getReferenceLocation().getOffset();
			// A non-recursive request must carry a reference location; its offset is the starting
			// point.
			if (request.isForward()) {
				if (offset < length) {
					/* adjust offset */
					if (!Character.isWhitespace(text.charAt(offset))) {
						offset = wordIterator.following(offset);
					}
					// Whitespace is skipped boundary by boundary. Example: in "ab cd" from 0, the
					// steps give 2, then 3; the character before 3 is a space, so 3 is recorded as
					// the best match because 3 < 5.
					while (offset < length && Character.isWhitespace(text.charAt(offset))) {
						offset = wordIterator.following(offset);
					}
					if (Character.isWhitespace(text.charAt(offset - 1)) || offset == length && TextUtils.isLast(this, true)) {
						/* add location */
						result.setLocation(new TextLocation(this, offset));
						/* set best match */
						result.setBestMatch(offset < length || TextUtils.isLast(this, true));
					}
				}
			} else {
				// Whitespace before the offset is skipped backwards first, then one more boundary
				// is taken to reach a word start.
				if (offset > 0) {
					/* adjust offset */
					while (offset > 0 && Character.isWhitespace(text.charAt(offset - 1))) {
						/* preceding offset */
						offset = wordIterator.preceding(offset);
					}
					if (offset > 0) {
						/* preceding offset */
						offset = wordIterator.preceding(offset);
					}
					if (!Character.isWhitespace(text.charAt(offset)) || offset == 0 && TextUtils.isFirst(this, true)) {
						/* add location */
						result.setLocation(new TextLocation(this, offset));
						/* set best match */
						result.setBestMatch(offset > 0 || TextUtils.isFirst(this, true));
					}
				}
			}
		}
		/* no best match really found yet */
		if (!request.isRecursive() && !result.isBestMatch()) {
			/* call super method */
			super.search(request, result);
		}
	}
}
