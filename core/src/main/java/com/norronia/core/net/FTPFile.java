/*
 * Describes one remote entry by type, parent directory and name, as produced by listing; no setter
 * changes it after construction. Equality and hash code use all three fields, so the same name in
 * another directory, or with another type, is a different entry. A null parent marks the root, and
 * ROOT is the instance built that way here, named "/".
 */
package com.norronia.core.net;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class FTPFile {

    /**
     * Its path is "/". The no-argument listFiles lists this path, and getFile returns this entry
     * for a root path.
     */
    public static final FTPFile ROOT = new FTPFile(FTPFileType.DIRECTORY, null, "/");

    private String name;

    private IPath parent;

    private FTPFileType type;

    public FTPFile(FTPFileType type, IPath parent, String name) {
        Assert.isLegal(type != null, "The argument \"type\" cannot be null");
        Assert.isLegal(StringUtils.isNotBlank(name), "The argument \"name\" cannot be blank");
        this.type = type;
        this.parent = parent;
        this.name = name;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FTPFile) {
            FTPFile other = (FTPFile) obj;
            if (!type.equals(other.type)) {
                return false;
            }
            if (!ObjectUtils.equals(parent, other.parent)) {
                return false;
            }
            if (!name.equals(other.name)) {
                return false;
            }
            return true;
        }
        return super.equals(obj);
    }

    public String getName() {
        return name;
    }

    public IPath getParent() {
        return parent;
    }

    public IPath getPath() {
        // For parent /a and name b this gives /a/b; ROOT, which has no parent, gives the path "/".
        return parent != null ? parent.append(name) : new Path(name);
    }

    public FTPFileType getType() {
        return type;
    }

    public int hashCode() {
        return new HashCodeBuilder().append(type).append(parent).append(name).toHashCode();
    }

    public boolean isDirectory() {
        if (type == FTPFileType.DIRECTORY) {
            return true;
        }
        return false;
    }

    public boolean isFile() {
        if (type == FTPFileType.FILE) {
            return true;
        }
        return false;
    }

    public boolean isLink() {
        if (type == FTPFileType.LINK) {
            return true;
        }
        return false;
    }

    public boolean isRoot() {
        // Any entry built with a null parent counts as root, not only ROOT.
        if (parent == null) {
            return true;
        }
        return false;
    }

    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
