package com.norronia.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norronia.core.model.Button;
import com.norronia.core.model.ButtonAction;
import com.norronia.core.model.CheckBox;
import com.norronia.core.model.ComboBox;
import com.norronia.core.model.FieldSet;
import com.norronia.core.model.FileField;
import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Form;
import com.norronia.core.model.Hidden;
import com.norronia.core.model.Hyperlink;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBoundable;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.IModelVisitor;
import com.norronia.core.model.ImageBlock;
import com.norronia.core.model.JumpMenu;
import com.norronia.core.model.Label;
import com.norronia.core.model.ListBox;
import com.norronia.core.model.Option;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.ParagraphListType;
import com.norronia.core.model.RadioGroup;
import com.norronia.core.model.TextArea;
import com.norronia.core.model.TextField;
import com.norronia.core.model.TextFieldMatchType;
import com.norronia.core.model.TextFieldType;
import com.norronia.core.model.TextFlow;
import com.norronia.core.model.graphics.Image;
import com.norronia.core.model.graphics.Rectangle;
import com.norronia.core.model.options.YearOptions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The page of a form with one block of each kind: insert.html's form
 * fragment, style.css and config.js.
 */
public class FormsTest {

	private Form form;
	private TextField email;
	private TextField confirm;
	private TextArea comment;
	private ComboBox combo;
	private ComboBox years;
	private ListBox list;
	private RadioGroup radio;
	private FlowBlock text;
	private ImageBlock image;
	private com.norronia.core.model.shapes.Rectangle shape;
	/**
	 * Every model object in visit order; an object's index here is the number of its element id
	 * ("e" + index), so the form is e0.
	 */
	private List walk = new ArrayList();

	/**
	 * The "&" in b's label checks escaping in option text.
	 */
	private static Option a = new Option("A", "a"), b = new Option("B & b", "b"), c = new Option("C", "c");

	@Before
	public void setUp() {
		form = new Form();
		Label label = new Label();
		label.addFlow(paragraph(ParagraphListType.NONE, new TextFlow("Email:")));
		// The initial value holds a quote, angle brackets and an ampersand to check attribute
		// escaping.
		email = new TextField("a\"b<c>&");
		confirm = new TextField();
		comment = new TextArea();
		CheckBox check = new CheckBox("Agree", "yes");
		radio = new RadioGroup();
		combo = new ComboBox(Arrays.asList(new Option[] { a, b, c }));
		years = new ComboBox();
		list = new ListBox(Arrays.asList(new Option[] { a, b, c }));
		JumpMenu jump = new JumpMenu(Arrays.asList(new Option[] { new Option("Home", "index.html") }));
		JumpMenu jumpGo = new JumpMenu(Arrays.asList(new Option[] { new Option("Home", "index.html") }));
		text = new FlowBlock();
		FieldSet fieldSet = new FieldSet();
		Button button = new Button("Send");
		image = new ImageBlock();
		shape = new com.norronia.core.model.shapes.Rectangle();
		// This order fixes the walk order and so every id: the label is e1 and the email field e2.
		IBlock[] blocks = { label, email, confirm, comment, check, radio, combo, years, list, jump, jumpGo, text,
			fieldSet, button, new Hidden(), image, shape };
		for (int i = 0; i < blocks.length; i++) {
			// Block i sits at left 10 and top 20 * i points; for the email field, block 1, that is
			// top 20.
			blocks[i].setBounds(new Rectangle(10, 20 * i, 100, 18));
			form.addBlock(blocks[i]);
		}
		// The file field goes into the field set, not the form, and gets no bounds of its own
		// here.
		fieldSet.addBlock(new FileField());
		email.setName("email");
		email.setRequired(true);
		email.setType(TextFieldType.EMAIL);
		email.setUseBadWordFilter(true);
		// Linking the label gives it a "for" attribute with the email field's id and gives the
		// field its config "label".
		label.setField(email);
		confirm.setType(TextFieldType.MATCH);
		confirm.setMatchType(TextFieldMatchType.FIELD);
		confirm.setMatchField(email);
		confirm.setAlert("Both \"emails\" must match");
		comment.setValidated(false);
		radio.setOptions(Arrays.asList(new Option[] { a, b, c }));
		radio.setLayoutColumns(2);
		radio.setSelection(b);
		combo.setSelection(b);
		// The test expects "2--1" as the value of the first year option.
		years.setSource(new YearOptions(-1, 2));
		list.setMultiple(true);
		// a and c selected, b not: options 0 and 2 must be marked, option 1 must not.
		list.setSelection(new HashSet(Arrays.asList(new Option[] { a, c })));
		jump.setMessage("Go to...");
		jumpGo.setUseGoButton(true);
		text.addFlow(paragraph(ParagraphListType.ORDERED, new TextFlow("one")));
		text.addFlow(paragraph(ParagraphListType.ORDERED, new TextFlow("two")));
		Hyperlink link = new Hyperlink("http://127.0.0.1/?a=1&b=2", "_blank");
		link.addFlow(new TextFlow("link"));
		text.addFlow(paragraph(ParagraphListType.NONE, link));
		button.setAction(ButtonAction.SUBMIT);
		image.setImage(new Image(new byte[] { 1, 2, 3 }));
		// Returning true walks into children too, so paragraphs and flows get indexes as well as
		// blocks.
		form.accept(new IModelVisitor() {
			public boolean visit(IModelObject imo) {
				walk.add(imo);
				return true;
			}
		});
	}

	private static Paragraph paragraph(ParagraphListType type, com.norronia.core.model.IFlow flow) {
		Paragraph p = new Paragraph();
		p.setListType(type);
		p.addFlow(flow);
		return p;
	}

	/**
	 * An object missing from the walk gives "e-1", which byId() then reports as not found.
	 */
	private String id(Object imo) {
		return "e" + walk.indexOf(imo);
	}

	@Test
	public void xhtmlNumbersElementsInWalkOrder() throws Exception {
		String xhtml = Forms.toXhtml(form);
		Element root = parse(xhtml);
		assertEquals("form", root.getTagName());
		assertEquals("e0", root.getAttribute("id"));
		// The placeholders must come through literally for a later step to fill in.
		assertEquals("{sd}/${form-name}.php/confirm", root.getAttribute("action"));
		Element input = byId(root, id(email));
		assertEquals("input", input.getTagName());
		assertEquals("a\"b<c>&", input.getAttribute("value"));
		// The parser unescapes attributes, so the raw text is searched for the escaped form as
		// well.
		assertTrue(xhtml.contains("value=\"a&quot;b&lt;c&gt;&amp;\""));
		assertEquals(id(email), byId(root, id(walk.get(1))).getAttribute("for"));
		assertEquals("textarea", byId(root, id(comment)).getTagName());
		// The image file name is the image block's walk index.
		assertEquals("${form-name}_files/images/" + walk.indexOf(image), byId(root, id(image)).getAttribute("src"));
		assertEquals("seagreen-shape", byId(root, id(shape)).getAttribute("class"));
	}

	@Test
	public void xhtmlWritesOptionsAndSelection() throws Exception {
		String xhtml = Forms.toXhtml(form);
		// Only the combo box has exactly these options with b alone selected.
		assertTrue(xhtml, xhtml.contains("<option value=\"a\">A</option><option value=\"b\" selected=\"selected\">"
			+ "B &amp; b</option><option value=\"c\">C</option></select>"));
		Element root = parse(xhtml);
		Element lb = byId(root, id(list));
		assertEquals("multiple", lb.getAttribute("multiple"));
		// A multiple list's name gets "[]" appended.
		assertEquals(list.getName() + "[]", lb.getAttribute("name"));
		NodeList options = lb.getElementsByTagName("option");
		assertEquals("selected", ((Element) options.item(0)).getAttribute("selected"));
		assertFalse(((Element) options.item(1)).hasAttribute("selected"));
		assertEquals("selected", ((Element) options.item(2)).getAttribute("selected"));
		Element yearList = byId(root, id(years));
		assertEquals("seagreen-dyncombo year", yearList.getAttribute("class"));
		assertEquals("2--1", ((Element) yearList.getElementsByTagName("option").item(0)).getAttribute("value"));
		// radio group: 3 options in 2 columns, the selected one checked
		NodeList radios = byId(root, id(radio)).getElementsByTagName("input");
		assertEquals(3, radios.getLength());
		// Three options in two columns make two rows.
		assertEquals(2, byId(root, id(radio)).getElementsByTagName("tr").getLength());
		// b is the second option, so index 1 is checked.
		assertEquals("checked", ((Element) radios.item(1)).getAttribute("checked"));
	}

	@Test
	public void xhtmlRunsListParagraphsIntoOneList() throws Exception {
		// Two ordered paragraphs in a row become one ol with two items; the third paragraph has no
		// list type and stays outside it.
		Element div = byId(parse(Forms.toXhtml(form)), id(text));
		NodeList lists = div.getElementsByTagName("ol");
		assertEquals(1, lists.getLength());
		NodeList items = ((Element) lists.item(0)).getElementsByTagName("li");
		assertEquals(2, items.getLength());
		// Each list item carries its paragraph's id.
		assertEquals(id(text.getFlow(0)), ((Element) items.item(0)).getAttribute("id"));
		assertEquals("two", items.item(1).getTextContent());
		Element a = (Element) div.getElementsByTagName("a").item(0);
		assertEquals("http://127.0.0.1/?a=1&b=2", a.getAttribute("href"));
		assertEquals("link", a.getTextContent());
	}

	@Test
	public void cssHasARuleForEachPlacedBlock() throws Exception {
		String css = Forms.toCss(form);
		// The form's rule comes first; each rule names its model class in a comment.
		assertTrue(css.startsWith("#e0 /*" + Form.class.getName() + "*/ {\n\tposition: absolute;"));
		for (Iterator i = form.getBlocks().iterator(); i.hasNext();) {
			IBoundable block = (IBoundable) i.next();
			assertTrue(css.contains("#" + id(block) + " /*"));
		}
		// Block 1's bounds: left 10, top 20 * 1.
		assertTrue(css.contains("#" + id(email) + " /*" + TextField.class.getName() + "*/ {\n\tposition: absolute;\n\tleft: 10.0pt;\n\ttop: 20.0pt;"));
		assertTrue(css.contains("font-family: \"Times New Roman\",serif;"));
	}

	@Test
	public void jsHoldsTheRulesByElementId() throws Exception {
		String js = Forms.toJs(form);
		assertTrue(js.startsWith("var sgConfig = {\n"));
		// The email field's entry, with members in this order and indented one level deeper than
		// the top.
		assertTrue(js, js.contains("\"" + id(email) + "\": {\n\t\t\"name\": \"email\",\n\t\t\"label\": \"Email:\",\n\t\t"
			+ "\"required\": true,\n\t\t\"type\": \"EMAIL\",\n\t\t\"badWords\": true\n\t}"));
		// matchField refers to the email field by element id; the quotes in the alert are escaped
		// for JavaScript.
		assertTrue(js.contains("\"type\": \"MATCH\",\n\t\t\"matchField\": \"" + id(email) + "\",\n\t\t"
			+ "\"alert\": \"Both \\\"emails\\\" must match\""));
		// no validation: no type to check
		int at = js.indexOf("\"" + id(comment) + "\": {");
		// Searches only up to the first '}' after the entry, which works because the entry holds
		// no nested object.
		assertTrue(js.substring(at, js.indexOf('}', at)).indexOf("\"type\"") < 0);
	}

	private static Element parse(String xhtml) throws Exception {
		// Default factory; the output must be well-formed XML to parse at all.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xhtml)));
		return doc.getDocumentElement();
	}

	/**
	 * getElementsByTagName("*") returns descendants only, so the root itself cannot be found here;
	 * its id is read directly.
	 */
	private static Element byId(Element root, String id) {
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			if (id.equals(((Element) all.item(i)).getAttribute("id"))) return (Element) all.item(i);
		}
		throw new AssertionError("no element " + id);
	}

}
