package com.norronia.generator.context;

import com.norronia.generator.converters.html.ButtonConverter;
import com.norronia.generator.converters.html.ImageBlockConverter;
import com.norronia.generator.converters.html.JumpMenuConverter;
import com.norronia.generator.converters.html.JumpMenuWithGoButtonConverter;
import com.norronia.generator.converters.html.LabelConverter;
import com.norronia.generator.converters.html.TextFlowConverter;
import com.norronia.generator.converters.html.containers.FieldSetConverter;
import com.norronia.generator.converters.html.containers.FlowBlockConverter;
import com.norronia.generator.converters.html.containers.FormConverter;
import com.norronia.generator.converters.html.containers.HyperlinkConverter;
import com.norronia.generator.converters.html.containers.ParagraphConverter;
import com.norronia.generator.converters.html.fields.CheckBoxConverter;
import com.norronia.generator.converters.html.fields.ComboBoxConverter;
import com.norronia.generator.converters.html.fields.FileFieldConverter;
import com.norronia.generator.converters.html.fields.HiddenConverter;
import com.norronia.generator.converters.html.fields.ListBoxConverter;
import com.norronia.generator.converters.html.fields.RadioGroupConverter;
import com.norronia.generator.converters.html.fields.TextAreaConverter;
import com.norronia.generator.converters.html.fields.TextFieldConverter;

public class HtmlContext extends BaseContext {
	/**
	 * Push order sets priority, because each object goes only to the first converter that accepts
	 * it. Moving a converter that accepts broadly ahead of a narrower one can stop the narrower
	 * one ever running, so new converters need a deliberate position.
	 */
	public HtmlContext(String formName) {
		push(new FormConverter());
		push(new FieldSetConverter());
		push(new TextFieldConverter());
		push(new TextAreaConverter());
		push(new CheckBoxConverter());
		push(new RadioGroupConverter());
		push(new ComboBoxConverter());
		push(new ListBoxConverter());
		push(new JumpMenuConverter());
		push(new JumpMenuWithGoButtonConverter());
		push(new LabelConverter());
		push(new FlowBlockConverter());
		push(new ParagraphConverter());
		push(new HyperlinkConverter());
		push(new TextFlowConverter());
		push(new ButtonConverter());
		push(new FileFieldConverter());
		push(new HiddenConverter());
		
		// With formName "survey" image paths start "survey_files/images/"; a null formName yields
		// "null_files/images/".
		push(new ImageBlockConverter(formName + "_files/images/"));
	}

}
