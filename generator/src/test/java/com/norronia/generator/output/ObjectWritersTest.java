package com.norronia.generator.output;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringWriter;

import org.junit.Test;

public class ObjectWritersTest {

	@Test
	public void htmlClosesVoidElementsAndEscapes() throws IOException {
		StringWriter w = new StringWriter();
		// A null title is left out, a false flag writes nothing, a true one repeats its name, and
		// a null text writes nothing.
		new HtmlObjectWriter(w).begin("form").prop("action", "{sd}/${form-name}.php").prop("title", null)
			.begin("select").prop("multiple", true).prop("disabled", false).end()
			.begin("input").prop("value", "a&b <\"c\">").end()
			.begin("p").text("x < y & \"z\"").begin("br").end().text(null).end()
			.end();
		assertEquals("<form action=\"{sd}/${form-name}.php\"><select multiple=\"multiple\"></select>"
			+ "<input value=\"a&amp;b &lt;&quot;c&quot;&gt;\" />"
			+ "<p>x &lt; y &amp; &quot;z&quot;<br /></p></form>", w.toString());
	}

	@Test(expected = IllegalStateException.class)
	public void htmlRefusesAttributeAfterContent() throws IOException {
		// Attributes belong in the start tag, so none can follow content.
		new HtmlObjectWriter(new StringWriter()).begin("div").text("t").prop("id", "e1");
	}

	@Test
	public void cssWritesFlatRules() throws IOException {
		StringWriter w = new StringWriter();
		// A null value is left out; a rule without properties still gets its braces.
		new CssObjectWriter(w).begin("#e1").prop("left", "2.0pt").prop("color", null).end().begin("#e2 INPUT").end();
		assertEquals("#e1 {\n\tleft: 2.0pt;\n}\n#e2 INPUT {\n}\n", w.toString());
	}

	@Test(expected = IllegalStateException.class)
	public void cssRefusesNestedRule() throws IOException {
		// Rules are flat: a second begin() before end() is refused.
		new CssObjectWriter(new StringWriter()).begin("#e1").begin("#e2");
	}

	@Test
	public void jsWritesGlobalObjectLiteral() throws IOException {
		StringWriter w = new StringWriter();
		// "</script>" becomes "<\/script>" so the literal cannot end a surrounding script element;
		// an object without members writes "{}".
		new JsObjectWriter(w).begin("cfg").begin("e1").prop("alert", "Say \"hi\"\n</script>").prop("none", null)
			.prop("required", true).end().begin("e2").end().end();
		assertEquals("var cfg = {\n\t\"e1\": {\n\t\t\"alert\": \"Say \\\"hi\\\"\\n<\\/script>\",\n\t\t\"required\": true\n\t},"
			+ "\n\t\"e2\": {}\n};\n", w.toString());
	}

}
