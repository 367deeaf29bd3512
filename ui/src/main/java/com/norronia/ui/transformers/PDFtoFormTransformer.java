package com.norronia.ui.transformers;

import com.norronia.core.model.AbstractBlock;
import com.norronia.core.model.AbstractButton;
import com.norronia.core.model.AbstractField;
import com.norronia.core.model.AbstractFlow;
import com.norronia.core.model.AbstractOptionField;
import com.norronia.core.model.AbstractToggleButton;
import com.norronia.core.model.Border;
import com.norronia.core.model.BorderEdge;
import com.norronia.core.model.BorderStyle;
import com.norronia.core.model.Button;
import com.norronia.core.model.CheckBox;
import com.norronia.core.model.ComboBox;
import com.norronia.core.model.CompoundFlow;
import com.norronia.core.model.FileField;
import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Form;
import com.norronia.core.model.IField;
import com.norronia.core.model.IOptionField;
import com.norronia.core.model.ITextField;
import com.norronia.core.model.ImageBlock;
import com.norronia.core.model.ListBox;
import com.norronia.core.model.Option;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.RadioGroup;
import com.norronia.core.model.TextArea;
import com.norronia.core.model.TextField;
import com.norronia.core.model.TextFlow;
import com.norronia.core.model.graphics.Font;
import com.norronia.core.model.graphics.Image;
import com.norronia.core.model.graphics.Insets;
import com.norronia.core.model.graphics.Rectangle;
import com.norronia.core.util.ITransformer;
import com.norronia.ui.util.FontUtils;
import com.norronia.ui.util.GraphicsUtils;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.swt.SWT;
import org.pdfbox.cos.COSArray;
import org.pdfbox.cos.COSBase;
import org.pdfbox.cos.COSDictionary;
import org.pdfbox.cos.COSName;
import org.pdfbox.cos.COSStream;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.PDResources;
import org.pdfbox.pdmodel.common.PDRectangle;
import org.pdfbox.pdmodel.font.PDCIDFont;
import org.pdfbox.pdmodel.font.PDFont;
import org.pdfbox.pdmodel.font.PDFontDescriptor;
import org.pdfbox.pdmodel.font.PDFontDescriptorDictionary;
import org.pdfbox.pdmodel.font.PDSimpleFont;
import org.pdfbox.pdmodel.font.PDType0Font;
import org.pdfbox.pdmodel.graphics.xobject.PDXObject;
import org.pdfbox.pdmodel.graphics.xobject.PDXObjectForm;
import org.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.pdfbox.pdmodel.interactive.form.PDCheckbox;
import org.pdfbox.pdmodel.interactive.form.PDChoiceField;
import org.pdfbox.pdmodel.interactive.form.PDField;
import org.pdfbox.pdmodel.interactive.form.PDFieldFactory;
import org.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.pdfbox.pdmodel.interactive.form.PDRadioCollection;
import org.pdfbox.pdmodel.interactive.form.PDSignature;
import org.pdfbox.pdmodel.interactive.form.PDTextbox;
import org.pdfbox.pdmodel.interactive.form.PDUnknownField;
import org.pdfbox.util.BitFlagHelper;
import org.pdfbox.util.Matrix;
import org.pdfbox.util.PDFOperator;
import org.pdfbox.util.PDFStreamEngine;
import org.pdfbox.util.ResourceLoader;
import org.pdfbox.util.TextPosition;

/**
 * Builds a Form from a PDF. Page text runs become flow blocks, images become image blocks, and
 * AcroForm widgets become fields. Pages are stacked top to bottom, each offset by the heights of
 * the pages before it.
 */
public class PDFtoFormTransformer extends PDFStreamEngine implements ITransformer {
	
	private PDDocument document;
	
	private float pageTop;
	
	private TextPosition previousText;
	
	private Form resultForm;
	
	private TextFlow textFlow;
	
	/**
	 * The {@link List} of {@link PDField#getFullyQualifiedName() fully qualified names} of {@link PDField}
	 * s that have already been {@link #transformField(PDPage, PDField, IProgressMonitor) transformed}.
	 */
	private List transformFieldNames;
	
	public PDFtoFormTransformer() throws IOException {
		super(ResourceLoader.loadProperties("Resources/PDFTextStripper.properties"));
	}

	/**
	 * @see ITransformer#transform(Object, IProgressMonitor)
	 * @throws InvocationTargetException If an error occurs.
	 */
	public Object transform(Object input, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		Assert.isLegal(input instanceof PDDocument,
				"The argument \"input\" must be instance of " + PDDocument.class);
		return transform((PDDocument) input, monitor);
	}
	
	/**
	 * Transforms the given {@link PDDocument} into a {@link Form}.
	 * @param document <code>!null</code> The document to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} to track transformation progress.
	 * @return <code>!null</code>
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If this transformation is
	 * {@link IProgressMonitor#isCanceled() canceled}.
	 */
	public synchronized Form transform(PDDocument document, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		// All per-run state lives in fields, hence synchronized. The finally block clears the
		// per-run fields after success or failure.
		Assert.isLegal(document != null, "The argument \"document\" cannot be null");
		Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
		this.document = document;
		try {
			resultForm = new Form();
			pageTop = 0;
			previousText = null;
			transformFieldNames = new ArrayList();
			// Transform the template.
			transformPages(document.getDocumentCatalog().getAllPages(), monitor);
			return resultForm;
			
		} finally {
			resultForm = null;
			pageTop = 0;
			previousText = null;
			transformFieldNames = null;
		}
	}

	/**
	 * If the given {@link PDFOperator} is a "Do" operator, transforms its referenced
	 * {@link PDXObjectImage}, if any, into an {@link ImageBlock} and appends the result to
	 * {@link #resultForm}; otherwise calls the superclass method.
	 * @param operator The {@link PDFOperator} to process at this time.
	 * @param arguments The {@link List} of arguments for the operator.
	 * @throws IOException If an error occurs.
	 */
	protected void processOperator(PDFOperator operator, List arguments) throws IOException {
		String operation = operator.getOperation();
		// Only "Do" operators naming an image XObject become image blocks. Form XObjects and every
		// other operator go to the stream engine.
		if (operation.equals("Do")) {
            COSName objectName = (COSName) arguments.get(0);
            Map xobjects = getResources().getXObjects();
            PDXObject xobject = (PDXObject) xobjects.get(objectName.getName());
            if (xobject instanceof PDXObjectImage) {
            	try {
            		PDPage page = getCurrentPage();
            		Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
                	// Degrees become radians for AffineTransform, so a page rotation of 90 gives
                	// pi/2.
                	double rotationInRadians = page.findRotation() * Math.PI / 180.0;
                	AffineTransform rotation = new AffineTransform();
                	rotation.setToRotation(rotationInRadians);
            		AffineTransform rotationInverse = rotation.createInverse();
            		Matrix rotationInverseMatrix = new Matrix();
            		rotationInverseMatrix.setFromAffineTransform(rotationInverse);
            		Matrix rotationMatrix = new Matrix();
            		rotationMatrix.setFromAffineTransform(rotation);
            		// It appears PDFBox returns the coordinates for the image transformed to the page
            		// rotation.  Steps are:
            		// [1] Get the still-rotated coordinates.
            		// [2] Revert the rotation on the coordinates.
            		ctm = ctm.multiply(rotationInverseMatrix);
                	PDXObjectImage pdImage = (PDXObjectImage) xobject;
                	ImageBlock imageBlock = new ImageBlock();
                	imageBlock.setImage(toImage(pdImage));
                	// An image is painted into the unit square mapped by the CTM. Its x and y
                	// scales are therefore the drawn width and height, and its translation is the
                	// lower-left corner.
                	imageBlock.setBounds(getBounds(
                			page, ctm.getXPosition(), ctm.getYPosition(),
                			ctm.getXScale(), ctm.getYScale()));
                	resultForm.addBlock(imageBlock);
            	} catch (NoninvertibleTransformException e) {
            		// A pure rotation has determinant 1 and always has an inverse, so this is not
            		// expected to be reached.
            		throw new RuntimeException(e);
            	}
            } else {
            	super.processOperator(operator, arguments);
            }
		} else {
			super.processOperator(operator, arguments);
		}
	}

	/**
	 * Append the text indicated by the given {@link TextPosition} to
	 * {@link #resultForm}.
	 * @param text <code>!null</code>
	 */
	protected void showCharacter(TextPosition text) {
		Assert.isLegal(text != null, "The argument \"text\" cannot be null");
		Font font = toFont(text);
		// A character joins the current block only when its x is within 1 unit of the previous end
		// and its y within 1 unit. For example, with previous x 100 and width 6, x 106.4 joins but
		// x 107 starts a new block.
		float x = text.getX();
		float y = text.getY();
		FlowBlock flowBlock;
		org.eclipse.swt.graphics.Font swtFont;
		// Append to the previous block if the fonts match and the text was drawn at the expected
		// location (the last X plus width); otherwise create a new flow block.
		if (previousText == null
				|| ! ObjectUtils.equals(toFont(previousText), font)
				|| Math.abs(x - (previousText.getX() + previousText.getWidth())) >= 1
				|| Math.abs(y - previousText.getY()) >= 1) {
			// A new run gets its own block and text flow, and textFlow now points at that flow.
			flowBlock = new FlowBlock();
			if (! GraphicsUtils.exists(font)) {
				// The detected font may not exist; get its pieces and create a similar one.
				String family = flowBlock.getStyle().getFont().getFamily();
				int style = SWT.NORMAL;
				if (font.isBold()) {
					style |= SWT.BOLD;
				}
				if (font.isItalic()) {
					style |= SWT.ITALIC;
				}
				font = new Font(family, font.getSize(), style);
			}
			flowBlock.getStyle().setFont(font);
			swtFont = GraphicsUtils.toFont(font);
			Insets padding = flowBlock.getStyle().getPadding();
			// Block height is the SWT font's pixel height converted to points. Width starts at 0
			// and grows with each character below.
			float height = GraphicsUtils.convertVerticalPixelsToPoints(
					FontUtils.getFontMetrics(swtFont).getHeight());
			// Position the block within a form relative to its text position.
			flowBlock.setBounds(new Rectangle(
					x - padding.getLeft(), pageTop + y - height - padding.getTop(), 0, height));
			Paragraph paragraph = new Paragraph();
			paragraph.addFlow(textFlow = new TextFlow());
			flowBlock.addFlow(paragraph);
			resultForm.addBlock(flowBlock);
		} else {
			// previousText is non-null here, so textFlow is the flow created for the previous
			// character's block.
			flowBlock = textFlow.getFlowBlock();
			swtFont = GraphicsUtils.toFont(flowBlock.getStyle().getFont());
		}
		String character = text.getCharacter();
		// A new TextFlow may have no text yet, so null is treated as empty.
		textFlow.setText(StringUtils.defaultString(textFlow.getText()) + character);
		// Extend the bounds of the flow block.
		Rectangle bounds = flowBlock.getBounds();
		flowBlock.setBounds(new Rectangle(
				bounds.getX(),
				bounds.getY(),
				bounds.getWidth()
				+ GraphicsUtils.convertHorizontalPixelsToPoints(
						FontUtils.getTextWidth(character, swtFont)),
				bounds.getHeight()));
		// The SWT font serves only for measuring and is disposed before returning.
		swtFont.dispose();
		previousText = text;
	}
	
	/**
	 * Takes one {@link PDPage} coordinate system and returns another.
	 * @param page <code>!null</code> The page whose coordinate system is altered.
	 * @param x The x-coordinate of the bottom, left corner of the bounds in page coordinates.
	 * @param y The y-coordinate of the bottom, left corner of the bounds in page coordinates.
	 * @param width The width of the bounds in page coordinates.
	 * @param height The height of the bounds in page coordinates.
	 * @return <code>!null</code> The given page coordinates mapped to the {@link #resultForm}
	 * coordinate system.
	 */
	private Rectangle getBounds(PDPage page, float x, float y, float width, float height) {
		// PDF y grows upward from the media box's lower edge, while form y grows downward with
		// pages stacked by pageTop. The top is pageTop plus the box's upper edge minus the
		// rectangle's upper edge. For example, pageTop 792, box 0..792, y 100 and height 50 give
		// 792 + 792 - 150 = 1434.
		PDRectangle mediaBox = page.findMediaBox();
		return new Rectangle(
			x,
			pageTop + (mediaBox.getLowerLeftY() + mediaBox.getHeight()) - (y + height),
			width, height);
	}
	
	/**
	 * Takes one {@link PDPage} coordinate system and returns another.
	 * @param page <code>!null</code> The page whose coordinate system is altered.
	 * @param widget <code>!null</code> The {@link PDAnnotationWidget} whose coordinates to return.
	 * @param border <code>!null</code> The {@link Border} whose edge widths are subtracted from
	 * the size.
	 * @return <code>!null</code> The bounds of the given widget.
	 */
	private Rectangle getBounds(PDPage page, PDAnnotationWidget widget, Border border) {
		PDRectangle mediaBox = page.findMediaBox();
		PDRectangle rect = widget.getRectangle();
		// This uses the same y flip as the page-coordinate overload. Border edge widths shrink the
		// size but not the position, so width 100 with 1-unit left and right edges gives 98.
		return new Rectangle(
				rect.getLowerLeftX(),
				pageTop + (mediaBox.getLowerLeftY() + mediaBox.getHeight()) - (rect.getLowerLeftY() + rect.getHeight()),
				rect.getWidth() - border.getLeft().getWidth() - border.getRight().getWidth(),
				rect.getHeight() - border.getTop().getWidth() - border.getBottom().getWidth());
	}
	
	/**
	 * Takes one {@link PDPage} coordinate system and returns another.
	 * @param page <code>!null</code> The page whose coordinate system is altered.
	 * @param widget <code>!null</code> The {@link PDAnnotationWidget} whose coordinates to return.
	 * @param width The width to use.
	 * @param height The height to use.
	 * @return <code>!null</code> The bounds of the given widget.
	 */
	private Rectangle getBounds(
			PDPage page,
			PDAnnotationWidget widget,
			float width, float height) {
		PDRectangle mediaBox = page.findMediaBox();
		PDRectangle rect = widget.getRectangle();
		// Width and height are taken as given; callers pass SWT.DEFAULT for checkboxes and radio
		// groups.
		return new Rectangle(
				rect.getLowerLeftX(),
				pageTop + (mediaBox.getLowerLeftY() + mediaBox.getHeight()) - (rect.getLowerLeftY() + rect.getHeight()),
				width, height);
	}
	
	/**
	 * Returns the field's DV attribute value.
	 * @param field <code>!null</code> The field whose value to return.
	 * @return The indicated value, possibly null.
	 */
	private String getDefaultValue(PDField field) {
		return field.getDictionary().getString("DV");
	}
	
	/**
	 * Returns the field's {@link PDField TU} value.
	 * @param field <code>!null</code> The {@link PDField} whose value to return.
	 * @return The indicated value, possibly <code>null</code>.
	 */
	private String getLabel(PDField field) {
		return field.getDictionary().getString("TU");
	}
	
	/**
	 * Checks whether the given {@link PDChoiceField} is a combo box.
	 * @param choiceField <code>!null</code> The {@link PDChoiceField} to check.
	 * @return True or false.
	 */
	private boolean isCombo(PDChoiceField choiceField) {
		// Ff bit 18 (1-based) is the combo flag of a choice field.
		return BitFlagHelper.getFlag(choiceField.getDictionary(), "Ff", 1 << 17);
	}
	
	/**
	 * Checks whether the given {@link PDChoiceField} allows multiple selections.
	 * @param choiceField <code>!null</code> The {@link PDChoiceField} to check.
	 * @return True or false.
	 */
	private boolean isMultiSelect(PDChoiceField choiceField) {
		// Ff bit 22 (1-based) is the multi-select flag of a choice field.
		return BitFlagHelper.getFlag(choiceField.getDictionary(), "Ff", 1 << 21);
	}
	
	/**
	 * Determines whether the given field is a radio field.
	 * @param field <code>!null</code> The {@link PDField} to check.
	 * @return True or false.
	 */
	private boolean isRadio(PDField field) {
		// Ff bit 16 (1-based) is the radio flag of a button field.
		return BitFlagHelper.getFlag(
				field.getDictionary(), "Ff", 1 << 15);
	}

	private Border toBorder(PDBorderStyleDictionary borderStyle) {
		String style = borderStyle.getStyle();
		float width = borderStyle.getWidth();
		if ("B".equals(style)) {
			return new Border(new BorderEdge(BorderStyle.OUTSET, width));
		} else if ("D".equals(style)) {
			return new Border(new BorderEdge(BorderStyle.DASHED, width));
		} else if ("I".equals(style)) {
			return new Border(new BorderEdge(BorderStyle.INSET, width));
		} else if ("S".equals(style)) {
			return new Border(new BorderEdge(BorderStyle.SOLID, width));
		} else if ("U".equals(style)) {
			return new Border(BorderEdge.NO_EDGE, BorderEdge.NO_EDGE,
					BorderEdge.NO_EDGE, new BorderEdge(BorderStyle.SOLID, width));
		}
		return new Border(new BorderEdge(BorderStyle.SOLID));
	}
	
	private Font toFont(PDCIDFont font, float fontSize) {
		return toFont(font.getFontDescriptor(), fontSize);
	}
	
	private Font toFont(PDFont font, float fontSize) {
		// The order of checks decides which overload handles a font. Anything else is judged from
		// its base font name: "Helvetica-BoldOblique" gives bold but not italic, since only "bold"
		// and "italic" are matched.
		if (font instanceof PDCIDFont) {
			return toFont((PDCIDFont) font, fontSize);
		} else if (font instanceof PDSimpleFont) {
			return toFont((PDSimpleFont) font, fontSize);
		} else if (font instanceof PDType0Font) {
			return toFont((PDType0Font) font, fontSize);
		} else {
			int style = SWT.NORMAL;
			String baseFont = font.getBaseFont();
			if (StringUtils.containsIgnoreCase(baseFont, "bold")) {
				style |= SWT.BOLD;
			}
			if (StringUtils.containsIgnoreCase(baseFont, "italic")) {
				style |= SWT.ITALIC;
			}
			return new Font(baseFont, fontSize, style);
		}
	}
	
	private Font toFont(PDFontDescriptor fontDescriptor, float fontSize) {
		int style = SWT.NORMAL;
		// A weight of 700 or more counts as bold, and any nonzero italic angle as italic. The font
		// name is used when the family is null.
		if (fontDescriptor.getFontWeight() >= 700) {
			style |= SWT.BOLD;
		}
		if (fontDescriptor.getItalicAngle() != 0) {
			style |= SWT.ITALIC;
		}
		return new Font(
				StringUtils.defaultString(
						fontDescriptor.getFontFamily(), fontDescriptor.getFontName()),
				fontSize, style);
	}
	
	private Font toFont(PDSimpleFont font, float fontSize) {
		try {
			return toFont(font.getFontDescriptor(), fontSize);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	// Uses the font descriptor of the first descendant font.
	private Font toFont(PDType0Font font, float fontSize) {
		// Requires a DescendantFonts array whose first element is a dictionary holding a font
		// descriptor.
		COSDictionary cosFont = (COSDictionary) font.getCOSObject();
		COSArray descendantFonts = (COSArray) cosFont.getDictionaryObject(COSName.getPDFName("DescendantFonts"));
		COSDictionary firstDescendantFont = (COSDictionary) descendantFonts.getObject(0);
		PDFontDescriptorDictionary fontDescriptor = new PDFontDescriptorDictionary(
				(COSDictionary) firstDescendantFont.getDictionaryObject(COSName.FONT_DESC));
		return toFont(fontDescriptor, fontSize);
	}
	
	private Font toFont(TextPosition text) {
		// The effective size is the font size times the vertical scale, so size 1 with y scale 12
		// gives 12.
		return toFont(
				text.getFont(),
				text.getFontSize() * text.getYScale());
	}
	
	private Image toImage(PDXObjectImage pdfImage) {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	try {
			// An IOException while writing the image bytes becomes unchecked.
			pdfImage.write2OutputStream(outputStream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
    	Image image = new Image(outputStream.toByteArray());
    	IOUtils.closeQuietly(outputStream);
    	return image;
	}
	
	/**
	 * Appends the not-{@link #transformField(PDPage, PDField, IProgressMonitor) transformed}
	 * {@link PDField} to which the annotation belongs.
	 * @param page <code>!null</code> The {@link PDPage} to process of {@link #document}'s
	 * {@link #transformPages(List, IProgressMonitor) transformed pages}.
	 * @param annotation <code>!null</code> The {@link PDAnnotation} whose containing field to
	 * {@link #transformField(PDPage, PDField, IProgressMonitor) transform}.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} to track annotation progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} was canceled.
	 * @see #transformField(PDPage, PDField, IProgressMonitor)
	 */
	private void transformAnnotation(PDPage page, PDAnnotation annotation, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			PDField field = PDFieldFactory.createField(
					document.getDocumentCatalog().getAcroForm(), annotation.getDictionary());
			PDField parent = field.getParent();
			// Radio buttons are widgets of one collection, so each such widget maps to its parent
			// and the group is transformed once.
			if (parent != null && isRadio(parent)) {
				// If the annotation is a radio child, this field represents the parent radio
				// collection.
				field = parent;
			}
			String name = field.getFullyQualifiedName();
			// Fields are deduplicated by fully qualified name. The name is recorded only after the
			// transform returns normally.
			if (! transformFieldNames.contains(name)) {
				transformField(page, field, monitor);
				transformFieldNames.add(name);
			}
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Appends the not-{@link #transformField(PDPage, PDField, IProgressMonitor) transformed}
	 * fields to which the page's {@link PDAnnotation}s belong.
	 * @param page <code>!null</code> The {@link PDPage} to process of {@link #document}'s
	 * {@link #transformPages(List, IProgressMonitor) transformed pages}.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} to track annotation progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} was canceled.
	 * @see #transformField(PDPage, PDField, IProgressMonitor)
	 */
	private void transformAnnotations(PDPage page, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			List annotations = page.getAnnotations();
			// A page with null or no annotations returns early, and the finally block still
			// completes the monitor.
			if (CollectionUtils.isEmpty(annotations)) { return; }
			int annotationCount = annotations.size();
			// Each annotation gets one tick through its own sub-monitor.
			monitor.beginTask(null, annotationCount);
			for (int i = 0; i < annotationCount; ++i) {
				transformAnnotation(
						page, (PDAnnotation) annotations.get(i),
						new SubProgressMonitor(monitor, 1));
			}
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Appends the indicated {@link PDCheckbox} to {@link #resultForm}.
	 * @param page <code>!null</code> The page of {@link #document} to process.
	 * @param checkbox <code>!null</code> The field to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} for tracking progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} is canceled.
	 */
	private void transformCheckbox(PDPage page, PDCheckbox checkbox, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			monitor.beginTask(null, IProgressMonitor.UNKNOWN);
			CheckBox checkBox = new CheckBox();
			PDAnnotationWidget widget = checkbox.getWidget();
			PDBorderStyleDictionary borderStyle = widget.getBoderStyle();
			if (borderStyle != null) {
				checkBox.getStyle().setBorder(toBorder(borderStyle));
			}
			checkBox.setBounds(getBounds(
					page, widget, SWT.DEFAULT, SWT.DEFAULT));
			// The TU text becomes the label. A blank partial name leaves the block's own name
			// unchanged.
			checkBox.setLabel(getLabel(checkbox));
			String partialName = checkbox.getPartialName();
			if (StringUtils.isNotBlank(partialName)) {
				checkBox.setName(partialName);
			}
			checkBox.setRequired(checkbox.isRequired());
			checkBox.setSelected(checkbox.isChecked());
			checkBox.setValue(checkbox.getValue());
			resultForm.addBlock(checkBox);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Appends the indicated {@link PDChoiceField} to {@link #resultForm}.
	 * @param page <code>!null</code> The page of {@link #document} to process.
	 * @param choiceField <code>!null</code> The field to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} for tracking progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} is canceled.
	 */
	private void transformChoiceField(PDPage page, PDChoiceField choiceField, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			IOptionField optionField;
			if (isCombo(choiceField)) {
				optionField = new ComboBox();
			} else {
				optionField = new ListBox();
				((ListBox) optionField).setMultiple(isMultiSelect(choiceField));
			}
			// A missing Opt entry yields no options and zero ticks.
			COSArray opts = (COSArray) choiceField.getDictionary().getDictionaryObject(COSName.getPDFName("Opt"));
			int optCount = 0;
			if (opts != null) {
				optCount = opts.size();
			}
			monitor.beginTask(null, optCount);
			List options = new ArrayList(optCount);
			Option selection = null;
			String defaultValue = getDefaultValue(choiceField);
			for (int i = 0; i < optCount; ++i) {
				// an option is its text or a pair of export value and text
				COSBase item = opts.getObject(i);
				COSArray opt;
				if (item instanceof COSArray) {
					opt = (COSArray) item;
				} else {
					opt = new COSArray();
					opt.add(item);
				}
				Option option;
				// A two-element entry passes element 1 first and element 0 second to Option. A
				// plain entry has only element 0, passed second.
				if (opt.size() > 1) {
					option = new Option(opt.getString(1), opt.getString(0));
				} else {
					option = new Option(null, opt.getString(0));
				}
				// The DV string is matched against each option's value, and the last match wins.
				// At most one option is selected, even in a multi-select list.
				if (StringUtils.equals(defaultValue, option.getValue())) {
					selection = option;
				}
				options.add(option);
				monitor.worked(1);
			}
			PDAnnotationWidget widget = choiceField.getWidget();
			PDBorderStyleDictionary borderStyle = widget.getBoderStyle();
			if (borderStyle != null) {
				optionField.getStyle().setBorder(toBorder(borderStyle));
			}
			// Bounds are computed after the border is set, since its edge widths are subtracted
			// from the size.
			optionField.setBounds(getBounds(
					page, widget, optionField.getStyle().getBorder()));
			String partialName = choiceField.getPartialName();
			if (StringUtils.isNotBlank(partialName)) {
				optionField.setName(partialName);
			}
			optionField.setOptions(options);
			optionField.setRequired(choiceField.isRequired());
			if (selection != null) {
				if (optionField instanceof ComboBox) {
					((ComboBox) optionField).setSelection(selection);
				} else {
					((ListBox) optionField).setSelection(Collections.singleton(selection));
				}
			}
			resultForm.addBlock(optionField);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Appends the indicated {@link PDField} to {@link #resultForm}.
	 * @param page <code>!null</code> The page of {@link #document} to process.
	 * @param field <code>!null</code> The field to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} for tracking progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} is canceled.
	 */
	private void transformField(PDPage page, PDField field, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			if (field instanceof PDCheckbox) {
				transformCheckbox(page, (PDCheckbox) field, monitor);
			} else if (field instanceof PDChoiceField) {
				transformChoiceField(page, (PDChoiceField) field, monitor);
			} else if (field instanceof PDPushButton) {
				transformPushButton(page, (PDPushButton) field, monitor);
			} else if (field instanceof PDRadioCollection) {
				transformRadioCollection(page, (PDRadioCollection) field, monitor);
			} else if (field instanceof PDSignature) {
				transformSignature(page, (PDSignature) field, monitor);
			} else if (field instanceof PDTextbox) {
				transformTextbox(page, (PDTextbox) field, monitor);
			} else if (field instanceof PDUnknownField) {
				transformUnknownField(page, (PDUnknownField) field, monitor);
			} else {
				// Any other field type is a container whose kids are transformed recursively, one
				// tick each.
				List kids = field.getKids();
				if (CollectionUtils.isNotEmpty(kids)) {
					int kidCount = kids.size();
					monitor.beginTask(null, kidCount);
					for (int i = 0; i < kidCount; ++i) {
						transformField(
								page, (PDField) kids.get(i),
								new SubProgressMonitor(monitor, 1));
					}
				}
			}
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Appends the given pages to {@link #resultForm}.
	 * @param pages <code>!null</code> The {@link List} of {@link PDPage}s to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} to track transformation progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException
	 * <ul>
	 *   <li>If the transformation is {@link IProgressMonitor#isCanceled() canceled}.</li>
	 * </ul>
	 */
	private void transformPages(List pages, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			int pageCount = pages.size();
			// Each page gets two ticks, one for text and one for annotations.
			monitor.beginTask(null, pageCount * 2);
			for (int i = 0; i < pageCount; ++i) {
				// Cancellation is checked only between pages.
				if (monitor.isCanceled()) { throw new InterruptedException(); }
				PDPage page = (PDPage) pages.get(i);
				transformText(page, new SubProgressMonitor(monitor, 1));
				transformAnnotations(page, new SubProgressMonitor(monitor, 1));
				// pageTop grows only after both passes. This page's text and fields use its own
				// offset, and the next page starts below it.
				pageTop += page.findMediaBox().getHeight();
			}
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Appends the indicated {@link PDPushButton} to {@link #resultForm}.
	 * @param page <code>!null</code> The page of {@link #document} to process.
	 * @param pushButton <code>!null</code> The field to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} for tracking progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} is canceled.
	 */
	private void transformPushButton(PDPage page, PDPushButton pushButton, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			monitor.beginTask(null, IProgressMonitor.UNKNOWN);
			Button button = new Button();
			PDAnnotationWidget widget = pushButton.getWidget();
			PDBorderStyleDictionary borderStyle = widget.getBoderStyle();
			if (borderStyle != null) {
				button.getStyle().setBorder(toBorder(borderStyle));
			}
			// Bounds follow the border assignment so its edge widths are subtracted.
			button.setBounds(getBounds(page,
					widget, button.getStyle().getBorder()));
			String partialName = pushButton.getPartialName();
			if (StringUtils.isNotBlank(partialName)) {
				button.setName(partialName);
			}
			button.setLabel(getLabel(pushButton));
			// The button is added before the image lookup, so every early return still leaves it
			// in the form.
			resultForm.addBlock(button);
			// A push button with an image has an appearance stream; use the first image of its
			// first form XObject.
			COSDictionary annotationAppearanceStream = (COSDictionary) pushButton.getDictionary().getDictionaryObject("AP");
			if (annotationAppearanceStream == null) {
				return;
			}
			PDAppearanceStream appearanceStream = new PDAppearanceStream(
					(COSStream) annotationAppearanceStream.getDictionaryObject("N"));
			if (appearanceStream == null) {
				return;
			}
			PDResources resources = appearanceStream.getResources();
			Map xObjects = resources.getXObjects();
			Iterator xObjectsIter = xObjects.keySet().iterator();
			// Only the first form XObject in key-set order is examined. The loop returns after it
			// whether or not it holds an image.
			while (xObjectsIter.hasNext()) {
				String key = (String) xObjectsIter.next();
	            PDXObject xObject = (PDXObject) xObjects.get(key);
	            if (xObject instanceof PDXObjectForm) {
	            	PDXObjectForm form = (PDXObjectForm) xObject;
	            	PDResources imageResources = form.getResources();
	            	Map images = imageResources.getImages();
	            	if (images != null) {
	            		Iterator imageIter = images.keySet().iterator();
	            		// The first image in key-set order becomes the button image.
	            		if (imageIter.hasNext()) {
	            			String imageKey = (String) imageIter.next();
	            			button.setImage(toImage((PDXObjectImage) images.get(imageKey)));
	            		}
	            	}
	            	return;
	            }
			}
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Appends the indicated {@link PDRadioCollection} to {@link #resultForm}.
	 * @param page <code>!null</code> The page of {@link #document} to process.
	 * @param radioCollection <code>!null</code> The field to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} for tracking progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} is canceled.
	 */
	private void transformRadioCollection(PDPage page, PDRadioCollection radioCollection, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			List kids = radioCollection.getKids();
			int kidCount = kids.size();
			monitor.beginTask(null, kidCount);
			List options = new ArrayList(kidCount);
			Option selection = null;
			String value = radioCollection.getValue();
			for (int i = 0; i < kidCount; ++i) {
				// Each kid is expected to be a PDCheckbox. Its value and on value form one Option,
				// and the option matching the collection value becomes the selection, or null if
				// none matches.
				PDCheckbox kid = (PDCheckbox) kids.get(i);
				Option option = new Option(kid.getValue(), kid.getOnValue());
				if (StringUtils.equals(value, option.getValue())) {
					selection = option;
				}
				options.add(option);
			}
			RadioGroup radioGroup = new RadioGroup();
			PDAnnotationWidget widget = radioCollection.getWidget();
			PDBorderStyleDictionary borderStyle = widget.getBoderStyle();
			if (borderStyle != null) {
				radioGroup.getStyle().setBorder(toBorder(borderStyle));
			}
			// Bounds come from the collection's widget with default size.
			radioGroup.setBounds(getBounds(
					page, widget, SWT.DEFAULT, SWT.DEFAULT));
			String partialName = radioCollection.getPartialName();
			if (StringUtils.isNotBlank(partialName)) {
				radioGroup.setName(partialName);
			}
			radioGroup.setRequired(radioCollection.isRequired());
			radioGroup.setOptions(options);
			radioGroup.setSelection(selection);
			resultForm.addBlock(radioGroup);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Signature fields are not transformed; this method does nothing.
	 * @param page <code>!null</code> The page of {@link #document} to process.
	 * @param signature <code>!null</code> The field to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} for tracking progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} is canceled.
	 */
	private void transformSignature(PDPage page, PDSignature signature, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
	}
	
	/**
	 * Append the given {@link PDPage}'s text to {@link #resultForm}.
	 * @param page <code>!null</code> The page whose text to append.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} to track transformation progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} is canceled.
	 */
	private void transformText(PDPage page, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			monitor.beginTask(null, IProgressMonitor.UNKNOWN);
			// A page with no content stream adds no text.
			if (page.getContents() != null) {
				processStream(page, page.findResources(), page.getContents().getStream());
			}
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Appends the indicated {@link PDTextbox} to {@link #resultForm}.
	 * @param page <code>!null</code> The page of {@link #document} to process.
	 * @param textbox <code>!null</code> The field to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} for tracking progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} is canceled.
	 */
	private void transformTextbox(PDPage page, PDTextbox textbox, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			IField field;
			// A file-select field becomes a FileField without text. Otherwise a multiline field
			// becomes a TextArea and a single-line field a TextField carrying the password flag.
			if (textbox.isFileSelect()) {
				field = new FileField();
			} else {
				ITextField textField;
				if (textbox.isMultiline()) {
					TextArea area = new TextArea();
					textField = area;
					field = area;
				} else {
					TextField textFieldBlock = new TextField();
					textField = textFieldBlock;
					field = textFieldBlock;
					((TextField) textField).setPassword(textbox.isPassword());
				}
				textField.setText(textbox.getValue());
			}
			PDAnnotationWidget widget = textbox.getWidget();
			PDBorderStyleDictionary borderStyle = widget.getBoderStyle();
			if (borderStyle != null) {
				field.getStyle().setBorder(toBorder(borderStyle));
			}
			// Bounds follow the border assignment so its edge widths are subtracted.
			field.setBounds(getBounds(page,
					widget, field.getStyle().getBorder()));
			String partialName = textbox.getPartialName();
			if (StringUtils.isNotBlank(partialName)) {
				field.setName(partialName);
			}
			field.setRequired(textbox.isRequired());
			resultForm.addBlock(field);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Unknown fields are not transformed; this method does nothing.
	 * @param page <code>!null</code> The page of {@link #document} to process.
	 * @param unknownField <code>!null</code> The field to transform.
	 * @param monitor <code>!null</code> An {@link IProgressMonitor} for tracking progress.
	 * @throws InvocationTargetException If an error occurs.
	 * @throws InterruptedException If the {@link IProgressMonitor} is canceled.
	 */
	private void transformUnknownField(PDPage page, PDUnknownField unknownField, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
	}
	
}
