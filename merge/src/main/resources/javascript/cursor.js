/*
 * Lets the user choose where the form goes in a page of his own (page 2 of the
 * Merge Form wizard, which runs this script in its browser and starts it with
 * SG_setUp()): the J and K keys step forwards and backwards through the page's
 * empty div and td elements, the current one is highlighted, and its index is
 * reported as the status text through SG_setStatusText, the function page 2
 * gives the browser (WebKit2 passes window.status on to the program only for
 * links).
 *
 * Empty elements hold nothing but white space (non-breaking spaces too) and
 * comments; they are numbered from 0 in the order of the page, as
 * com.norronia.merge.TplMangler numbers them when it places the form.
 */

/** The empty div and td elements of the page, in its order. */
var SG_emptyElements;

/** The index of the current element, or -1 when there is none. */
var SG_currentIndex;

/** The style the current element had before it was highlighted. */
var SG_savedStyle;

/**
 * Finds the empty elements of the page and listens to the J and K keys.
 */
function SG_setUp() {
	SG_select(-1);
	SG_emptyElements = [];
	var elements = document.getElementsByTagName('*');
	for (var i = 0; i < elements.length; i++) {
		var name = elements[i].nodeName.toLowerCase();
		if ((name == 'div' || name == 'td') && SG_isEmpty(elements[i])) {
			SG_emptyElements.push(elements[i]);
		}
	}
	document.onkeydown = SG_handleKeyDown;
}

/**
 * Tells whether an element holds nothing but white space and comments.
 */
function SG_isEmpty(element) {
	for (var node = element.firstChild; node != null; node = node.nextSibling) {
		// \S leaves out the non-breaking space as well
		if (node.nodeType == 1 || (node.nodeType == 3 && /\S/.test(node.nodeValue))) {
			return false;
		}
	}
	return true;
}

/**
 * Steps to the next empty element on J and to the previous one on K, going
 * round at the ends.
 */
function SG_handleKeyDown(event) {
	event = event || window.event;
	var count = SG_emptyElements.length;
	if (event.ctrlKey || event.altKey || event.metaKey || count == 0) {
		return true;
	}
	if (event.keyCode == 74) {
		SG_select((SG_currentIndex + 1) % count);
	} else if (event.keyCode == 75) {
		SG_select((Math.max(SG_currentIndex, 0) + count - 1) % count);
	} else {
		return true;
	}
	return false;
}

/**
 * Makes the empty element of an index the current one, or none for -1:
 * restores the style of the one before, highlights the new one and reports
 * its index.
 */
function SG_select(index) {
	if (SG_currentIndex >= 0) {
		SG_emptyElements[SG_currentIndex].style.cssText = SG_savedStyle;
	}
	SG_currentIndex = index;
	if (index >= 0) {
		var element = SG_emptyElements[index];
		SG_savedStyle = element.style.cssText;
		element.style.outline = '3px solid #ff0000';
		element.style.backgroundColor = '#ffff99';
		if (element.offsetHeight == 0) {
			// an empty div has no height: give it one so that it shows
			element.style.minHeight = '1em';
		}
		element.scrollIntoView(false);
	}
	SG_setStatusText(index >= 0 ? String(index) : '');
}
