/*
 * Keeps the user's license in memory, backed by a file at a given path, and obtains one either by
 * reading that file or by asking a license server with a serial number and the primary network
 * interface's address. activate sends the request, parses a successful reply into a License and
 * passes it to setLicense, which writes the file, or deletes it when the license is set to null.
 * getLicense reads the file lazily on first use and caches the result in the license field.
 * isActivated checks the cached license's signature over its serial number and hardware address
 * against the public key of a certificate bundled next to this class.
 */
package com.norronia.ui.license;

import com.norronia.ui.IApplicationConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.safehaus.uuid.NativeInterfaces;

/**
 * Manages the user's license.
 * 
 */
public class LicenseManager implements IApplicationConstants {

    /** The URL codec for a query string */
    private static final URLCodec URL_CODEC = new URLCodec();

    /** The license, or <code>null</code> if no license is installed */
    private License               license;
    /** The path to the license file */
    private IPath                 licensePath;

    /**
     * Only the path is stored here; the file is not read until getLicense is first called.
     */
    public LicenseManager(IPath licensePath) {
        Assert.isLegal(licensePath != null, "The argument \"licensePath\" cannot be null");
        this.licensePath = licensePath;
    }

    /**
     * Blocks until the server answers, with progress reported as indeterminate. Only an HTTP 200
     * reply is parsed as a license and stored; any other status ends in a CoreException carrying
     * the server's message.
     */
    public void activate(String serialNumber, IProgressMonitor monitor) throws CoreException {
        Assert.isLegal(StringUtils.isNotBlank(serialNumber),
            "The argument \"serialNumber\" cannot be blank");
        Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
        monitor.beginTask(null, IProgressMonitor.UNKNOWN);
        try {
            // Both values are URL-encoded so characters such as '&', '=' or spaces in them cannot
            // break the query string.
            URL url = new URL(String.format("%s?q=l&serKey=%s&macAddr=%s",
                new Object[] { "http://www.license-server.example/ls/ls2.php", URL_CODEC.encode(serialNumber),
                    URL_CODEC.encode(NativeInterfaces.getPrimaryInterface().toString()) }));
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // Caching is turned off so every activation actually reaches the server.
            connection.setUseCaches(false);
            connection.connect();
            try {
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // An IOException from parsing the reply or saving the file falls through to
                    // the catch below and is reported as a connection failure.
                    setLicense(License.load(connection.getInputStream()));
                } else {
                    String message;
                    switch (responseCode) {
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        // For 400 and 500 the server's error body is used as the message; every
                        // other status uses the reason phrase of the status line.
                        message = IOUtils.toString(connection.getErrorStream());
                        break;
                    default:
                        message = connection.getResponseMessage();
                        break;
                    }
                    throw new CoreException(new Status(Status.ERROR, "com.norronia.ui",
                        0, message, null));
                }
            } finally {
                // Runs in finally so the connection is released even when a CoreException is
                // thrown for an error status.
                connection.disconnect();
            }
        } catch (EncoderException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new CoreException(new Status(Status.ERROR, "com.norronia.ui",
                0, "Unable to connect to the license server", e));
        } finally {
            // Runs on every path, so each beginTask above is matched by done.
            monitor.done();
        }
    }

    /**
     * Returns null when the file does not exist; null is not cached, so later calls look for the
     * file again, while a loaded license is never reread from disk.
     */
    public License getLicense() throws CoreException {
        if (license == null) {
            File file = licensePath.toFile();
            if (file.exists()) {
                try {
                    license = License.load(new FileInputStream(file));
                } catch (IOException e) {
                    throw new CoreException(new Status(Status.ERROR, "com.norronia.ui",
                        0, e.getLocalizedMessage(), e));
                }
            }
        }
        return license;
    }

    /**
     * Returns the path to the license file.
     * 
     * @return the path to the license file
     */
    public IPath getLicensePath() {
        return licensePath;
    }

    /**
     * Returns false when no license is installed; otherwise the result depends only on whether the
     * stored signature matches.
     */
    public boolean isActivated() throws CoreException {
        License license = getLicense();
        if (license == null) {
            return false;
        }
        try {
            // The certificate is a class resource named relative to this class's package.
            X509Certificate certificate = X509Certificate.getInstance(getClass().getResourceAsStream(
                "ls.crt"));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(certificate.getPublicKey());
            // The serial number and then the hardware address are fed in that order using the
            // platform's default encoding, so the signature only matches if it was made over the
            // same bytes in the same order.
            signature.update(license.getSerialNumber().getBytes());
            signature.update(license.getHardwareAddress().getBytes());
            // A mismatched signature yields false; failures while setting up verification are
            // wrapped in CoreException below.
            return signature.verify(license.getSignature());
        } catch (CertificateException e) {
            throw new CoreException(new Status(Status.ERROR, "com.norronia.ui",
                0, e.getLocalizedMessage(), e));
        } catch (InvalidKeyException e) {
            throw new CoreException(new Status(Status.ERROR, "com.norronia.ui",
                0, e.getLocalizedMessage(), e));
        } catch (NoSuchAlgorithmException e) {
            throw new CoreException(new Status(Status.ERROR, "com.norronia.ui",
                0, e.getLocalizedMessage(), e));
        } catch (SignatureException e) {
            throw new CoreException(new Status(Status.ERROR, "com.norronia.ui",
                0, e.getLocalizedMessage(), e));
        }
    }

    /**
     * Does nothing when the new license equals the current one, which License.equals decides by
     * serial number, address and signature contents, so setting an identical license does not
     * rewrite the file.
     */
    public void setLicense(License license) throws IOException {
        if (ObjectUtils.equals(license, this.license)) {
            return;
        }
        this.license = license;
        File licenseFile = licensePath.toFile();
        if (this.license != null) {
            this.license.save(new FileOutputStream(licenseFile));
        } else if (licenseFile.exists()) {
            licenseFile.delete();
        }
    }

}
