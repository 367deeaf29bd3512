package com.norronia.generator;

import com.norronia.core.model.AdminPageSettings;
import com.norronia.core.model.Form;
import com.norronia.core.model.ITextField;
import com.norronia.core.model.PublishSettings;
import com.norronia.generator.context.ImgContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;

/**
 * start does nothing. The work is done by the static methods.
 */
public class Generator implements IApplication {
	private static final String TPL_BASENAME = "1template.html";
	private static final String RESULT_BASENAME = "insert.html";

	public static void copyTemplate(String to) throws IOException {
		FileUtils.copyURLToFile(getThisBundle().getEntry("data/" + TPL_BASENAME), new File(to, TPL_BASENAME));
	}
	
	/**
	 * Writes into a folder literally named "${form-name}_files". The template file must already be
	 * in the working directory (see copyTemplate).
	 */
	public static void generateTemplate(Form form, String workingDirectory) throws IOException {
		File workDir = new File(workingDirectory);
		File filesDir = new File(workDir, "${form-name}_files");
		File imagesDir = new File(filesDir, "images");

		imagesDir.mkdirs();

		new ImgContext(imagesDir).convert(form, null);
		copySgCode("js", workDir);
		FileUtils.copyURLToFile(getThisBundle().getEntry("data/blank.gif"), new File(workDir, "SG_code/blank.gif"));

		Writer w;
		
		w = new FileWriter(new File(filesDir, "style.css"));
		Forms.toCss(form, w);
		w.close();
		
		w = new FileWriter(new File(filesDir, "config.js"));
		Forms.toJs(form, w);
		w.close();
		
		// LinkedHashMap keeps the insertion order, so placeholders are replaced in that order.
		// Text values are HTML-escaped with null turned into "". The XHTML goes in unescaped.
		Map vars = new LinkedHashMap();
		vars.put("form-title", StringEscapeUtils.escapeHtml(StringUtils.defaultString(form.getTitle())));
		vars.put("form-keywords", StringEscapeUtils.escapeHtml(StringUtils.defaultString(form.getKeywords())));
		vars.put("form-description", StringEscapeUtils.escapeHtml(StringUtils.defaultString(form.getDescription())));
		vars.put("form-xhtml", Forms.toXhtml(form));
		
		// The result still holds "${form-name}" from the XHTML. generateSite fills it in.
		String result = processTpl(FileUtils.readFileToString(new File(workDir, TPL_BASENAME), "UTF-8"), vars);
		
		FileUtils.writeStringToFile(new File(workDir, RESULT_BASENAME), result, "UTF-8");
	}
	
	public static void generateSite(Form f, String workingDirectory, String destinationDirectory) 
	throws IOException {
		String formName = Forms.getName(f);
		
		File workDir = new File(workingDirectory);
		File workFilesDir = new File(workDir, "${form-name}_files");
		File destDir = new File(destinationDirectory);
		File destFilesDir = new File(destDir, formName + "_files");
		
		// Needs the output of generateTemplate. The placeholder folder is copied under the form's
		// real name, e.g. "contact_files".
		FileUtils.copyDirectory(workFilesDir, destFilesDir);
		String tpl = FileUtils.readFileToString(new File(workDir, RESULT_BASENAME), "UTF-8");

		Map vars = new LinkedHashMap();
		vars.put("form-name", formName);
		
		FileUtils.writeStringToFile(new File(destFilesDir, RESULT_BASENAME), 
				processTpl(tpl, vars), "UTF-8");
		
		// SG_code in the working directory already holds the js files and blank.gif from
		// generateTemplate. The php and css files are added here.
		FileUtils.copyDirectoryToDirectory(new File(workDir, "SG_code"), destDir);
		copySgCode("php", destDir);
		copySgCode("css", destDir);
		
		PublishSettings fps = f.getPublishSettings();
		AdminPageSettings faps = f.getAdminPageSettings();
		
		vars = new LinkedHashMap();
		vars.put("db-username", escapeJs(fps.getDbUserName()));
		vars.put("db-password", escapeJs(fps.getDbPassword()));
		vars.put("db-name", escapeJs(fps.getDbName()));
		
		// A blank database host defaults to "localhost".
		if (StringUtils.isBlank(fps.getDbHost())) {
			vars.put("db-host", escapeJs("localhost"));
		} else {
			vars.put("db-host", escapeJs(fps.getDbHost()));
		}
		
		vars.put("adm-username", escapeJs(faps.getUserName()));
		vars.put("adm-password", escapeJs(faps.getPassword()));
		vars.put("ntfy-to", escapeJs(faps.getNotificationEmail()));
		vars.put("ntfy-cc", escapeJs(faps.getNotificationCc()));
		vars.put("ntfy-subj", escapeJs(faps.getNotificationSubject()));
		vars.put("thanks-url", escapeJs(faps.getThankYouPageUrl()));
		
		ITextField confirmationEmailField = faps.getConfirmationEmailField();
		
		// The field name is filled in only when confirmation is on and a field is set. Otherwise
		// the value is an empty string.
		if (faps.getSendConfirmation() && confirmationEmailField != null) {
			vars.put("confirmation-email-field", escapeJs(confirmationEmailField.getName()));
		} else {
			vars.put("confirmation-email-field", escapeJs(""));
		}
		
		FileUtils.writeStringToFile(new File(destFilesDir, "config2.js"), 
				processTpl(readEntryToString("data/config2.js"), vars));
		FileUtils.copyURLToFile(getThisBundle().getEntry("data/badwords.js"),
				new File(destFilesDir, "badwords.js"));
		FileUtils.copyURLToFile(getThisBundle().getEntry("data/fc.php"), 
				new File(destDir, Forms.getName(f) + ".php"));
		
		Writer w = new FileWriter(new File(destFilesDir, "config.js"));
		Forms.toJs(f, w);
		w.close();
	}
	
	private static Bundle getThisBundle() {
		return Platform.getBundle("com.norronia.generator");
	}
	
	private static Bundle getWebBundle() {
		return Platform.getBundle("com.norronia.web");
	}
	
	private static void copySgCode(String relPath, File to) throws IOException {
		// Searches the web bundle recursively, and a null pattern matches every entry.
		Enumeration entryUrls = getWebBundle().findEntries(relPath, null, true);
		
		while (entryUrls.hasMoreElements()) {
			URL entryUrl = (URL) entryUrls.nextElement();
			String entryPath = entryUrl.getPath();
			
			// CVS metadata folders are skipped.
			if (entryPath.indexOf("/CVS/") != -1) {
				continue;
			}
			
			// Paths ending in "/" are folders and are not copied. A path such as "/js/a.js" lands
			// at SG_code/js/a.js under the target.
			if (! entryPath.endsWith("/")) {
				FileUtils.copyURLToFile(entryUrl, new File(to, "SG_code" + entryPath));
			}
		}
	}
	
	/**
	 * Plain text replacement of every "${key}", in map order. Each value must be non-null, because
	 * toString is called on it.
	 */
	private static String processTpl(String tpl, Map vars) {
		Iterator i = vars.entrySet().iterator();
		
		while (i.hasNext()) {
			Map.Entry kv = (Map.Entry) i.next();
			tpl = StringUtils.replace(tpl, "${" + kv.getKey() + '}', kv.getValue().toString());
		}
		
		return tpl;
	}
	
	/**
	 * Null becomes "" before JavaScript escaping.
	 */
	private static String escapeJs(String value) {
		return StringEscapeUtils.escapeJavaScript(StringUtils.defaultString(value));
	}
	
	private static String readEntryToString(String entryPath) throws IOException {
		StringWriter sw = new StringWriter();
		// Bundle entries are read as UTF-8.
		IOUtils.copy(getThisBundle().getEntry(entryPath).openStream(), sw, "UTF-8");
		return sw.toString();
	}

	public Object start(IApplicationContext context) throws Exception {
		return EXIT_OK;
	}

	public void stop() {}

}
