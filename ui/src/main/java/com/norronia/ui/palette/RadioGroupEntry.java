/*
 * Palette entry labelled "Radio Group" whose factory returns each new RadioGroup already holding
 * two options, "Radio 1" and "Radio 2" with values "1" and "2", with the first of them selected.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.Option;
import com.norronia.core.model.RadioGroup;
import com.norronia.ui.ApplicationImages;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupEntry extends CreationToolEntry {

    private static class RadioGroupFactory extends BlockFactory {
        protected RadioGroupFactory() throws ClassNotFoundException {
            super(RadioGroup.class);
        }

        public Object getNewObject() {
            RadioGroup radioGroup = (RadioGroup) super.getNewObject();
            // A new list is built on each call, so every created group receives its own list of
            // options.
            List<Option> options = new ArrayList<Option>();
            options.add(new Option("Radio 1", "1"));
            options.add(new Option("Radio 2", "2"));
            radioGroup.setOptions(options);
            // The selection is looked up only after setOptions, so index 0 refers to "Radio 1",
            // the first option added.
            radioGroup.setSelection(radioGroup.getOption(0));
            return radioGroup;
        }
    }

    public RadioGroupEntry() throws ClassNotFoundException {
        super(null, "Radio Group", new RadioGroupFactory(), ApplicationImages
                .getDescriptor("IMG_TOOL_RADIO_GROUP"), ApplicationImages
                .getDescriptor("IMG_TOOL_RADIO_GROUP"));
    }
}
