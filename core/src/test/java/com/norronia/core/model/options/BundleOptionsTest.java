package com.norronia.core.model.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norronia.core.model.Option;

import java.util.List;

import org.junit.Test;

public class BundleOptionsTest {

	@Test
	public void countriesAndStatesComeSortedFromTheBundles() {
		List countries = new CountryOptions().getOptions();
		// The lists come sorted by label. The state list has 51 entries, from Alabama to Wyoming.
		assertTrue(countries.size() > 240);
		assertTrue(countries.contains(new Option("United States", "US")));
		assertEquals("Afghanistan", ((Option)countries.get(0)).getLabel());
		List states = new StateOptions().getOptions();
		assertEquals(51, states.size());
		assertEquals(new Option("Alabama", "AL"), states.get(0));
		assertEquals(new Option("Wyoming", "WY"), states.get(50));
		assertTrue(new StateOptions().isDynamic());
	}

	@Test(expected = UnsupportedOperationException.class)
	public void optionsCannotBeChanged() {
		// getOptions returns a list that cannot be changed, so clear() throws.
		new StateOptions().getOptions().clear();
	}

}
