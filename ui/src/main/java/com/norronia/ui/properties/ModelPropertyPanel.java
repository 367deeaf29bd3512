/*
 * Shows, inside a collapsible "Properties" section, the editor control for the first element of
 * the current workbench selection. Editors are found through IAdaptable or the platform adapter
 * manager and cached per object. On each selection change the new editor's control is placed in a
 * vertically scrolling composite, and the previous control is disposed. The expanded state lives
 * in a field, is kept in step with the section widget in both directions and is fired as an
 * "expanded" property change. selectionChanged reads container, which only createContent assigns,
 * so content must be created first.
 */
package com.norronia.ui.properties;

import com.norronia.ui.common.AbstractVisualObject;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The <code>PropertyPanel</code> is responsible for displaying the {@linkplain
 * IModelObjectEditor property editor} appropriate for the selected model object.
 * 
 */
public class ModelPropertyPanel extends AbstractVisualObject implements IPropertyPanel {
	/** A cache of model objects to their editors. */
	private Map mapObjectToEditors = new HashMap();
	/**
	 * Whether the {@link Section expandable section} is expanded.
	 */
	private boolean expanded = true;
	/** Support for property change listeners. */
	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(
			this);
	/**
	 * The scrolled content widget.
	 */
	private ScrolledComposite container;
	/** The expandable section holding the scrolled content. */
	Section section;

	/**
	 * {@inheritDoc}
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * {@inheritDoc}
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// The old control is captured before it is replaced so it can be disposed afterwards.
		Control oldContent = container.getContent();
		Control newContent = null;

		// An empty or non-structured selection, or an object with no editor, leaves newContent
		// null and clears the panel.
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			IModelObjectEditor modelObjectEditor = getModelObjectEditor(((IStructuredSelection) selection)
					.getFirstElement());

			if (modelObjectEditor != null) {
				newContent = modelObjectEditor.createControl(
						container, SWT.NONE);
			}
		}
		container.setContent(newContent);
		if (WidgetUtils.isVisualized(newContent)) {
			// The minimum height is set to the content's preferred height, so a smaller viewport
			// shows a vertical scrollbar instead of squeezing the editor.
			container.setMinHeight(newContent.computeSize(SWT.DEFAULT,
					SWT.DEFAULT).y);
		} else {
			container.setMinHeight(0);
		}
		// The old control is disposed only if it is still live and differs from the new one, so an
		// editor that hands back the same control keeps it.
		if (WidgetUtils.isVisualized(oldContent)
				&& !ObjectUtils.equals(oldContent, newContent)) {
			oldContent.dispose();
		}
	}

	public void setExpanded(final boolean expanded) {
		// The early return stops the expansion listener from looping back through this method and
		// avoids firing events for unchanged values.
		if (expanded == this.expanded) {
			return;
		}
		boolean oldValue = this.expanded;
		this.expanded = expanded;
		// Before the section exists, only the field is updated, and createContent applies it when
		// it builds the section.
		if (isVisualized()) {
			section.setExpanded(this.expanded);
		}
		propertySupport.firePropertyChange("expanded", oldValue, this.expanded);
	}

	@Override
	protected Control createContent(Composite parent, int style) {
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		Form form = toolkit.createForm(parent);
		Composite formBody = form.getBody();
		formBody.setLayout(new FillLayout());
		// The initial section style follows the stored state, including a value set before content
		// was created.
		if (isExpanded()) {
			section = toolkit.createSection(formBody, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		} else {
			section = toolkit.createSection(formBody, Section.TITLE_BAR | Section.TWISTIE);
		}
		section.setText("Properties");
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// User toggles flow into setExpanded. The section already holds the new state, so
				// the widget update there changes nothing.
				setExpanded(section.isExpanded());
			}
		});
		// Because it expands in both directions, the content stretches to fill the viewport until
		// the minimum height set in selectionChanged is reached.
		container = new ScrolledComposite(section, style | SWT.NO_BACKGROUND | SWT.V_SCROLL);
		container.setExpandHorizontal(true);
		container.setExpandVertical(true);
		toolkit.adapt(container);
		section.setClient(container);
		
		return form;
	}

	/**
	 * Returns the editor registered with the specified model object.
	 * 
	 * @param object
	 *            the model object
	 * @return the editor
	 */
	private IModelObjectEditor getModelObjectEditor(Object object) {
		// A cached null looks the same as a missing entry, so objects with no editor are adapted
		// again on every selection. The map also keeps every selected object reachable.
		IModelObjectEditor result = (IModelObjectEditor) mapObjectToEditors
				.get(object);

		if (result == null) {
			// check if the object adapts to an IModelObjectEditor
			if (object instanceof IAdaptable) {
				IAdaptable adaptable = (IAdaptable) object;
				result = (IModelObjectEditor) adaptable
						.getAdapter(IModelObjectEditor.class);
			} else {
				// check if the object has an adapter registered for it
				IAdapterManager manager = Platform.getAdapterManager();
				result = (IModelObjectEditor) manager.getAdapter(object,
						IModelObjectEditor.class);
			}
			mapObjectToEditors.put(object, result);
		}
		return result;
	}

}
