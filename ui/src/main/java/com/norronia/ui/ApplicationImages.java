/*
 * Resolves string keys to images and image descriptors held in the plug-in's JFace ImageRegistry,
 * so UI code can share one cached copy of each image. The registry is fetched lazily from
 * ApplicationPlugin on the first lookup and kept in a static field for every later call. Both
 * public lookups first reject a null or empty key, then ask the registry. Images returned by
 * getImage belong to the registry, so callers must not dispose them. A key with nothing registered
 * under it yields null rather than an error.
 */
package com.norronia.ui;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * This class provides central access to image descriptors and images.
 * The static <code>getXYZ()</code> methods takes as parameter a property key
 * that is part of class 'ApplicationImages'.<br> 
 * 
 */
public final class ApplicationImages {

    // A list of property keys (IMG_XYZ) that have to match with your resources
	public static final String IMG_LOGO					= "IMG_LOGO";
	/**
	 * Each constant's string value, not its Java name, is the registry key. Renaming a constant is
	 * harmless, but changing its value breaks the match with whatever registered the image.
	 */
	public static final String IMG_SAMPLE				= "IMG_SAMPLE";
	public static final String IMG_NEXT					= "IMG_NEXT";
	public static final String IMG_NEXT_ROLLOVERED		= "IMG_NEXT_ROLLOVERED";
	public static final String IMG_NEXT_OUTLINE			= "IMG_NEXT_OUTLINE";
	public static final String IMG_INTRO_ARROW			= "IMG_INTRO_ARROW";
	public static final String IMG_TAB_BACKGROUND		= "IMG_TAB_BACKGROUND";
	public static final String IMG_TAB_BACKGROUND_LEFT	= "IMG_TAB_BACKGROUND_LEFT";
	public static final String IMG_TAB_BACKGROUND_RIGHT	= "IMG_TAB_BACKGROUND_RIGHT";
	public static final String IMG_TAB_ADMIN_MODULE				= "IMG_TAB_ADMIN_MODULE";
	public static final String IMG_TAB_ADMIN_MODULE_ROLLOVERED	= "IMG_TAB_ADMIN_MODULE_ROLLOVERED";
	public static final String IMG_TAB_ADMIN_MODULE_SELECTED	= "IMG_TAB_ADMIN_MODULE_SELECTED";
	public static final String IMG_TAB_FORM_LAYOUT				= "IMG_TAB_FORM_LAYOUT";
	public static final String IMG_TAB_FORM_LAYOUT_ROLLOVERED	= "IMG_TAB_FORM_LAYOUT_ROLLOVERED";
	public static final String IMG_TAB_FORM_LAYOUT_SELECTED		= "IMG_TAB_FORM_LAYOUT_SELECTED";
	public static final String IMG_TAB_FORM_PREVIEW				= "IMG_TAB_FORM_PREVIEW";
	public static final String IMG_TAB_FORM_PREVIEW_ROLLOVERED	= "IMG_TAB_FORM_PREVIEW_ROLLOVERED";
	public static final String IMG_TAB_FORM_PREVIEW_SELECTED	= "IMG_TAB_FORM_PREVIEW_SELECTED";
	public static final String IMG_TAB_CODE_EDITOR				= "IMG_TAB_CODE_EDITOR";
	public static final String IMG_TAB_CODE_EDITOR_ROLLOVERED	= "IMG_TAB_CODE_EDITOR_ROLLOVERED";
	public static final String IMG_TAB_CODE_EDITOR_SELECTED		= "IMG_TAB_CODE_EDITOR_SELECTED";
	public static final String IMG_TAB_PUBLISH					= "IMG_TAB_PUBLISH";
	public static final String IMG_TAB_PUBLISH_ROLLOVERED		= "IMG_TAB_PUBLISH_ROLLOVERED";
	public static final String IMG_TAB_PUBLISH_SELECTED			= "IMG_TAB_PUBLISH_SELECTED";
	/**
	 * Lookups use the value IMG_SROLLBAR_UP, which is spelled differently from the constant name,
	 * so the image must be registered under that exact value.
	 */
	public static final String IMG_SCROLLBAR_BUTTON_UP			= "IMG_SROLLBAR_UP";
	public static final String IMG_SCROLLBAR_BUTTON_DOWN			= "IMG_SROLLBAR_DOWN";
	public static final String IMG_COMBO_BOX_BUTTON				= "IMG_COMBO_BOX_BUTTON";
	public static final String IMG_IMAGE_BLOCK					= "IMG_IMAGE_BLOCK";
	public static final String IMG_BORDER_NONE					= "IMG_BORDER_NONE";
	public static final String IMG_BORDER_TOP					= "IMG_BORDER_TOP";
	public static final String IMG_BORDER_BOTTOM				= "IMG_BORDER_BOTTOM";
	public static final String IMG_BORDER_LEFT					= "IMG_BORDER_LEFT";
	public static final String IMG_BORDER_RIGHT					= "IMG_BORDER_RIGHT";
	public static final String IMG_BORDER_ALL					= "IMG_BORDER_ALL";
	public static final String IMG_TRIAL_BUY				    = "IMG_TRIAL_BUY";
	public static final String IMG_TRIAL_CONTINUE				= "IMG_TRIAL_CONTINUE";
	public static final String IMG_TRIAL_UNLOCK				    = "IMG_TRIAL_UNLOCK";
	public static final String IMG_TRIAL_LOGO					= "IMG_TRIAL_LOGO";
	public static final String IMG_TRIAL_BUY_ICON			    = "IMG_TRIAL_BUY_ICON";
	public static final String IMG_TRIAL_CONTINUE_ICON			= "IMG_TRIAL_CONTINUE_ICON";
	public static final String IMG_TRIAL_UNLOCK_ICON		    = "IMG_TRIAL_UNLOCK_ICON";
	
	//Tools
	public static final String IMG_TOOL_BUTTON					= "IMG_TOOL_BUTTON";
	/**
	 * Keys for the tool images follow the same rule: the string value is the registry key.
	 */
	public static final String IMG_TOOL_CHECK_BOX				= "IMG_TOOL_CHECK_BOX";
	public static final String IMG_TOOL_COMBO_BOX				= "IMG_TOOL_COMBO_BOX";
	public static final String IMG_TOOL_TEXT_FIELD				= "IMG_TOOL_TEXT_FIELD";
	public static final String IMG_TOOL_FILE_FIELD				= "IMG_TOOL_FILE_FIELD";
	public static final String IMG_TOOL_FIELD_SET				= "IMG_TOOL_FIELD_SET";
	public static final String IMG_TOOL_JUMP_MENU				= "IMG_TOOL_JUMP_MENU";
	public static final String IMG_TOOL_LABEL					= "IMG_TOOL_LABEL";
	public static final String IMG_TOOL_HIDDEN				    = "IMG_TOOL_HIDDEN";
	public static final String IMG_TOOL_LIST_BOX				= "IMG_TOOL_LIST_BOX";
	public static final String IMG_TOOL_RADIO_BUTTON			= "IMG_TOOL_RADIO_BUTTON";
	public static final String IMG_TOOL_RADIO_GROUP				= "IMG_TOOL_RADIO_GROUP";
	public static final String IMG_TOOL_SELECTION				= "IMG_TOOL_SELECTION";
	
	public static final String IMG_TOOL_TEXT					= "IMG_TOOL_TEXT";
	public static final String IMG_TOOL_TEXT_AREA				= "IMG_TOOL_TEXT_AREA";
	public static final String IMG_TOOL_IMAGE					= "IMG_TOOL_IMAGE";
	public static final String IMG_TOOL_LINE					= "IMG_TOOL_LINE";
	public static final String IMG_TOOL_ELLIPSE					= "IMG_TOOL_ELLIPSE";
	public static final String IMG_TOOL_RECTANGLE				= "IMG_TOOL_RECTANGLE";
	public static final String IMG_TOOL_ROUNDED_RECTANGLE		= "IMG_TOOL_ROUNDED_RECTANGLE";
	
	/**
	 * These come in checked and unchecked pairs, so code that toggles a state can pick one key of
	 * each pair.
	 */
	public static final String IMG_CHECK_BOX_CHECKED 			= "IMG_CHECK_BOX_CHECKED";
	public static final String IMG_CHECK_BOX_UNCHECKED 			= "IMG_CHECK_BOX_UNCHECKED";
	public static final String IMG_RADIO_BOX_CHECKED  			= "IMG_RADIO_BOX_CHECKED";
	public static final String IMG_RADIO_BOX_UNCHECKED 			= "IMG_RADIO_BOX_UNCHECKED";

	/**
	 * This is null until the first call to getImageRegistry and is then reused. No lock guards it,
	 * so the first lookups from two threads at once may each assign it.
	 */
	private static ImageRegistry imageRegistry;


	/**
	 * Returns the image descriptor registered under the given name.
	 * 
	 * @param symbolicName the symbolic name of the image
	 * @return the ImageDescriptor or null
	 */
	public static ImageDescriptor getDescriptor(String symbolicName) {

		// StringUtils.isNotEmpty is false for null and "", so Assert.isLegal throws
		// IllegalArgumentException for those keys. A key of only spaces, such as " ", passes this
		// check.
		Assert.isLegal(StringUtils.isNotEmpty(symbolicName), "Argument \"symbolicName\" cannot be empty");

		// The registry returns null here for a key that has no descriptor.
		return getImageRegistry().getDescriptor(symbolicName);
	}

	/**
	 * If you use ImageRegistry.get() to fetch an image, never dispose this image!
	 * 
	 * @param symbolicName the symbolic name of the image
	 * @return the Image
	 */
	public static Image getImage(String symbolicName) {

		Assert.isLegal(StringUtils.isNotEmpty(symbolicName), "Argument \"symbolicName\" cannot be empty");

		// ImageRegistry.get creates the image from its descriptor on the first request and hands
		// back the same cached image afterwards. It returns null for an unknown key.
		return getImageRegistry().get(symbolicName);
	}

	/**
	 * @return the singleton ImageRegistry.
	 */
	private static ImageRegistry getImageRegistry() {

		// The first lookup triggers the fetch. ApplicationPlugin.getDefault() must return an
		// instance at that point, or this line throws NullPointerException.
		if (imageRegistry == null) {
			imageRegistry = ApplicationPlugin.getDefault().getImageRegistry();
		}

		// Every later call returns the cached registry without asking the plug-in again.
		return imageRegistry;
	}

	/**
	 * Prevent creation of instances.
	 */
	private ApplicationImages() {
	}
}
