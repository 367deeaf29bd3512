package com.norronia.ui.dnd;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * <p>
 * <code>ObjectTransfer</code> is a <code>Transfer</code> subclass for
 * transferring Java <code>Objects</code> as XML using the
 * <code>XStream</code> library
 */
public class ObjectTransfer extends ByteArrayTransfer
{
	/**
	 * Singleton instance of <code>ObjectTransfer</code>
	 */
	public final static ObjectTransfer INSTANCE = new ObjectTransfer();

	/**
	 * <code>XML</code> type names
	 */
	private static final String[] TYPE_NAMES = {"object-transfer-format"};
	/**
	 * <code>XML</code> type identifiers
	 */
	private static final int[] TYPE_IDS = {Transfer.registerType(TYPE_NAMES[0])};
	/**
	 * Lazily created <code>XStream</code> instance
	 */
	private static XStream xStream;

	/**
	 * <p>
	 * <code>getXStream</code> retrieves the XStream manager
	 * @return the XStream manager
	 */
	private static XStream getXStream() {
		// Built on first use only. The class loader, the allowed types and the mode must all be
		// set before the first toXML or fromXML call.
		if (xStream == null) {
			// the parser is named and the model classes are loaded here: the XStream bundle sees neither
			xStream = new XStream(new MXParserDriver());
			xStream.setClassLoader(ObjectTransfer.class.getClassLoader());
			// When reading XML, only classes in com.norronia and its subpackages are accepted.
			xStream.allowTypesByWildcard(new String[] { "com.norronia.**" });
			// Shared or cyclic references are written once and then referred to by id, so object
			// identity survives the round trip.
			xStream.setMode(XStream.ID_REFERENCES);
		}
		return xStream;
	}

	/**
	 * <p>
	 * <code>ObjectTransfer</code> creates a new Singleton instance
	 */
	private ObjectTransfer() {}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int[] getTypeIds() {
		// Each id here was registered for the name at the same index in TYPE_NAMES, so the two
		// arrays must stay in step.
		return TYPE_IDS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String[] getTypeNames() {
		return TYPE_NAMES;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void javaToNative(final Object object, final TransferData transferData) {
		try {
			// Set up byte array stream
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			// Write object to output stream
			getXStream().toXML(object, out);

			// Perform cleanup
			out.flush();
			// Closing a ByteArrayOutputStream has no effect, and toByteArray still works
			// afterwards.
			out.close();

			// Transfer object
			super.javaToNative(out.toByteArray(), transferData);

		} catch (IOException e) {
			/* Do nothing, transfer did not occur ok */
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object nativeToJava(final TransferData transferData) {
		// Retrieve transformed object
		byte[] bytes = (byte[]) super.nativeToJava(transferData);

		// Return nothing if we have an empty byte array
		if (ArrayUtils.isEmpty(bytes)) {
			// Null or zero-length data gives null instead of a parse error.
			return null;
		}

		// Return deserialized object
		return getXStream().fromXML(new ByteArrayInputStream(bytes));
	}

}
