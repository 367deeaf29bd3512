package com.norronia.ui.license;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.eclipse.core.runtime.Assert;

/**
 * Represents a license for a single-machine installation.
 * 
 */
public class License implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Deserializes a <code>License</code> from the specified <code>InputStream</code>.
     * 
     * @param input the <code>InputStream</code>
     * @return the <code>License</code>
     * @throws IOException if an I/O error occurs
     */
    public static License load(InputStream input) throws IOException {
        // The reader wraps the caller's stream, so the stream is closed here even though this
        // method did not open it.
        Assert.isLegal(input != null, "The argument \"input\" cannot be null");
        // Uses the platform default charset, the same one save writes with; both sides must keep
        // using the same encoding.
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        try {
            String serialNumber = reader.readLine();
            String hardwareAddress = reader.readLine();
            StringBuffer signature = new StringBuffer();
            String line;
            // Signature lines are joined, so wrapped Base64 decodes the same as the single line
            // that save writes.
            while (StringUtils.isNotBlank(line = reader.readLine())) {
                signature.append(line);
            }
            return new License(serialNumber, hardwareAddress, Base64.decodeBase64(signature.toString()
                    .getBytes()));
        } finally {
            reader.close();
        }
    }

    /** The serial number */
    private String    serialNumber;
    /** The hardware/MAC address */
    private String    hardwareAddress;
    /** The signature */
    private byte[]    signature;

    /**
     * Initializes a new instance of the <code>License</code> class.
     * 
     * @param serialNumber the serial number
     * @param hardwareAddress the hardware/MAC address
     * @param signature the signature
     */
    public License(String serialNumber, String hardwareAddress, byte[] signature) {
        // All three parts are required, so every loaded or constructed license can be
        // signature-checked without null handling.
        Assert.isLegal(StringUtils.isNotBlank(serialNumber),
            "The argument \"serialNumber\" cannot be blank");
        Assert.isLegal(StringUtils.isNotBlank(hardwareAddress),
            "The argument \"hardwareAddress\" cannot be blank");
        Assert.isLegal(!ArrayUtils.isEmpty(signature),
            "The argument \"signature\" cannot be empty");
        this.serialNumber = serialNumber;
        this.hardwareAddress = hardwareAddress;
        // The array is kept as given and getSignature returns the same array, so changing it
        // changes this license's equality and hash.
        this.signature = signature;
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof License) {
            License other = (License)obj;
            // Signature arrays are compared element by element, not by reference.
            return new EqualsBuilder().append(serialNumber, other.serialNumber).append(
                hardwareAddress, other.hardwareAddress).append(signature, other.signature).isEquals();
        } else {
            return false;
        }
    }

    /**
     * Returns the hardware/MAC address.
     * 
     * @return the hardware/MAC address
     */
    public String getHardwareAddress() {
        return hardwareAddress;
    }

    /**
     * Returns the serial number.
     * 
     * @return the serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns the signature.
     * 
     * @return the signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /** {@inheritDoc} */
    public int hashCode() {
        // Uses the same three fields as equals, so equal licenses hash the same.
        return new HashCodeBuilder().append(serialNumber).append(hardwareAddress).append(
            signature).toHashCode();
    }

    /**
     * Serializes this <code>License</code> to the specified <code>OutputStream</code>.
     * 
     * @param output the <code>OutputStream</code>
     * @throws IOException if an I/O error occurs
     */
    public void save(OutputStream output) throws IOException {
        Assert.isLegal(output != null, "The argument \"output\" cannot be null");
        // The default charset must match the one load reads with.
        OutputStreamWriter writer = new OutputStreamWriter(output);
        try {
            writer.write(serialNumber);
            writer.write('\n');
            writer.write(hardwareAddress);
            writer.write('\n');
            // No newline follows the signature. load treats end of stream like a blank line, so
            // save and load round-trip.
            writer.write(new String(Base64.encodeBase64(signature)));
        } finally {
            // Closing the writer also closes the caller's stream.
            writer.flush();
            writer.close();
        }
    }

    /** {@inheritDoc} */
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append(serialNumber).append(
            hardwareAddress).append(signature).toString();
    }

}
