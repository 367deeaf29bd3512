package com.norronia.core.model;

import java.io.Reader;
import java.io.Writer;

/**
 * Defined a model object which can export its complete model in a generic XML format. The same
 * operation can also import the datas within exported XML format.
 *
 */
public interface IXmlable {

    /**
     * Import this object from the given stream. The top property must be XML compliant.
     *
     * @param reader the reader to use to parse the XML stream.
     */
    public void fromXML(Reader reader);

    /**
     * Export this object to the given stream. The exported XML must be XML compliant.
     *
     * @param writer the writer used to write the XML data
     */
    public void toXML(Writer writer);
}
