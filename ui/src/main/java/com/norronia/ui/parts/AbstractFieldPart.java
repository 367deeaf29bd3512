/*
 * Base for field edit parts: it views the block model as an IField.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.IField;

abstract class AbstractFieldPart
    extends AbstractBlockPart
{
    protected AbstractFieldPart( IField field )
    {
        super( field );
    }

    protected final IField getField()
    {
        return ( IField ) getBlock();
    }
}
