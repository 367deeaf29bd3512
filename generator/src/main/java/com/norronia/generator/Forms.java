package com.norronia.generator;

import com.norronia.core.model.Form;
import com.norronia.generator.context.CssContext;
import com.norronia.generator.context.HtmlContext;
import com.norronia.generator.context.JsContext;
import com.norronia.generator.output.CssObjectWriter;
import com.norronia.generator.output.HtmlObjectWriter;
import com.norronia.generator.output.JsObjectWriter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;

public final class Forms {
	
	private Forms() {}
	
	public static String getName(Form f) {
		// A blank or null form name falls back to "noname00".
		String name = f.getPublishSettings().getFormName();
		
		if (StringUtils.isBlank(name)) {
			name = "noname00";
		}
		
		return name;
	}
	
	public static String toXhtml(Form f) throws IOException {
		Writer w = new StringWriter();
		toXhtml(f, w);
		return w.toString();
	}
	
	public static void toXhtml(Form f, Writer w) throws IOException {
		// "${form-name}" stays in the XHTML as a placeholder. Generator.generateSite replaces it
		// with the real name.
		new HtmlContext("${form-name}").convert(f, new HtmlObjectWriter(w));
	}
	
	public static String toCss(Form f) throws IOException {
		Writer w = new StringWriter();
		toCss(f, w);
		return w.toString();
	}
	
	public static void toCss(Form f, Writer w) throws IOException {
		new CssContext().convert(f, new CssObjectWriter(w));
	}
	
	public static String toJs(Form f) throws IOException {
		Writer w = new StringWriter();
		toJs(f, w);
		return w.toString();
	}
	
	public static void toJs(Form f, Writer w) throws IOException {
		new JsContext().convert(f, new JsObjectWriter(w));
	}
	
	public static Form load(String seaFilename) throws IOException {
		Form f = new Form();
		// The archive must hold an entry named ".form". Its XML is read with the platform default
		// charset.
		ZipFile zip = new ZipFile(seaFilename);
		try {
			ZipEntry fEntry = zip.getEntry(".form");
			// The read must finish inside the try, because closing the zip closes its entry
			// streams.
			f.fromXML(new InputStreamReader(zip.getInputStream(fEntry)));
		} finally {
			zip.close();
		}
		return f;
	}

}
