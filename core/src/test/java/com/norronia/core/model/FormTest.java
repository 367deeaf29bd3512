package com.norronia.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norronia.core.model.graphics.Color;
import com.norronia.core.model.graphics.Point;
import com.norronia.core.model.graphics.Rectangle;
import com.norronia.core.model.shapes.Polyline;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FormTest {

	private static String toXML(Form form) {
		StringWriter writer = new StringWriter();
		form.toXML(writer);
		return writer.toString();
	}

	/** A form of text, a field set, fields, a shape and settings. */
	private static Form sample() {
		Form form = new Form();
		form.setTitle("Contact");
		form.getPublishSettings().setFtpAccess(FtpAccessType.SFTP);
		FlowBlock text = new FlowBlock();
		Paragraph paragraph = new Paragraph();
		paragraph.addFlow(new TextFlow("Hello "));
		Hyperlink link = new Hyperlink("http://example.com", "_blank");
		link.addFlow(new TextFlow("world"));
		paragraph.addFlow(link);
		text.addFlow(paragraph);
		text.getStyle().setColor(new Color(10, 20, 30));
		form.addBlock(text);
		FieldSet group = new FieldSet();
		group.setLabel("Who");
		TextField email = new TextField();
		email.setName("email");
		email.setBounds(new Rectangle(5, 6, 100, 20));
		group.addBlock(email);
		form.addBlock(group);
		Label label = new Label();
		form.addBlock(label);
		label.setField(email);
		Hidden hidden = new Hidden();
		hidden.setValue("v1");
		form.addBlock(hidden);
		Polyline line = new Polyline();
		line.addPoint(new Point(1, 2));
		line.addPoint(new Point(3, 4));
		form.addBlock(line);
		CheckBox agree = new CheckBox("agree", "yes");
		form.addBlock(agree);
		form.getAdminPageSettings().addSearchField(agree);
		return form;
	}

	@Test
	public void formSurvivesXml() {
		Form form = sample();
		String xml = toXML(form);
		Form read = new Form();
		read.fromXML(new StringReader(xml));
		// Reading the XML and writing it again must give exactly the same text.
		assertEquals(xml, toXML(read));

		assertSame(FtpAccessType.SFTP, read.getPublishSettings().getFtpAccess());
		assertSame(read, read.getPublishSettings().getForm());
		FieldSet group = (FieldSet)read.getBlock(1);
		IField email = (IField)group.getBlock(0);
		assertSame(group, email.getParent());
		assertSame(read, email.getForm());
		// Field ids survive the round trip. The label's field and the search fields resolve to the
		// objects that were read, not to copies.
		assertEquals(((IField)((FieldSet)form.getBlock(1)).getBlock(0)).getId(), email.getId());
		assertSame(email, ((Label)read.getBlock(2)).getField());
		assertEquals(Arrays.asList(new Object[] {read.getBlock(5)}), read.getAdminPageSettings().getSearchFields());
		assertEquals("Hello world", com.norronia.core.model.util.FlowUtils.getText((FlowBlock)read.getBlock(0)));

		// the transient listeners are back after reading
		final List events = new ArrayList();
		read.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				events.add(evt.getPropertyName());
			}
		});
		((IBlock)read.getBlock(3)).getStyle().setColor(Color.WHITE);
		read.removeBlock(read.getBlock(5));
		assertEquals(Arrays.asList(new Object[] {"block", "blocks"}), events);
		assertTrue(read.getAdminPageSettings().getSearchFields().isEmpty());
	}

	@Test
	public void addedFieldsGetUniqueNames() {
		Form form = new Form();
		TextField a = new TextField();
		a.setName("email");
		TextField b = new TextField();
		b.setName("email");
		TextField blank = new TextField();
		Hidden reserved = new Hidden();
		reserved.setName("ID");
		form.addBlock(a);
		form.addBlock(b);
		form.addBlock(blank);
		form.addBlock(reserved);
		assertEquals("email", a.getName());
		// The first "email" keeps its name. A duplicate, a blank name and the reserved "ID" get a
		// type name plus a counter that is shared per type.
		assertEquals("textField1", b.getName());
		assertEquals("textField2", blank.getName());
		assertEquals("hidden1", reserved.getName());

		// duplicates inside an added group, and against the form
		FieldSet group = new FieldSet();
		TextField c = new TextField();
		c.setName("city");
		TextField d = new TextField();
		d.setName("city");
		TextField e = new TextField();
		e.setName("email");
		group.addBlock(c);
		group.addBlock(d);
		group.addBlock(e);
		assertEquals("city", c.getName());
		// Inside the group alone, d clashes only with c.
		assertEquals("textField1", d.getName());
		form.addBlock(group);
		assertEquals("city", c.getName());
		// Against the form, textField1 and textField2 are taken, so d becomes textField3. e
		// clashes with the form's "email" and becomes textField4.
		assertEquals("textField3", d.getName());
		assertEquals("textField4", e.getName());
	}

	@Test
	public void visitorWalksInBlockOrder() {
		Form form = sample();
		final List visited = new ArrayList();
		form.accept(new IModelVisitor() {
			public boolean visit(IModelObject object) {
				visited.add(object.getClass().getSimpleName());
				// Returning false for the hyperlink keeps the visitor out of its "world" text, so
				// only one TextFlow is listed. The walk is depth-first in block order.
				return !(object instanceof Hyperlink);
			}
		});
		assertEquals(Arrays.asList(new String[] {"Form", "FlowBlock", "Paragraph", "TextFlow", "Hyperlink",
				"FieldSet", "TextField", "Label", "Hidden", "Polyline", "CheckBox"}), visited);
	}

	@Test
	public void cloneKeepsIdsAndCopyMakesNewOnes() {
		Form form = sample();
		Form clone = (Form)form.clone();
		FieldSet group = (FieldSet)form.getBlock(1);
		FieldSet groupClone = (FieldSet)clone.getBlock(1);
		assertNotSame(group, groupClone);
		// Field equality follows ids: a clone keeps them and stays equal, while getCopy makes new
		// ids.
		assertEquals(group.getBlock(0), groupClone.getBlock(0));
		assertSame(clone, groupClone.getBlock(0).getForm());
		assertSame(clone, clone.getAdminPageSettings().getForm());
		assertEquals(Arrays.asList(new Object[] {clone.getBlock(5)}), clone.getAdminPageSettings().getSearchFields());
		assertSame(groupClone.getBlock(0), ((Label)clone.getBlock(2)).getField());
		assertEquals("Contact", clone.getTitle());

		FieldSet copy = (FieldSet)group.getCopy();
		assertFalse(group.getBlock(0).equals(copy.getBlock(0)));
		assertFalse(((IField)group.getBlock(0)).getId().equals(((IField)copy.getBlock(0)).getId()));
	}

}
