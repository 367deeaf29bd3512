/*
 * Supplies a perspective factory whose initial layout adds nothing.
 */
package com.norronia.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
	public Perspective() {
	}

	public void createInitialLayout(IPageLayout layout) {
	}
}
