/*
 * Input filter that rejects every character found in a given string and otherwise applies
 * Android's generic username rules.
 */
package com.zenvolio.app.util.common;

import android.text.InputFilter;
import android.text.LoginFilter;
import android.widget.EditText;

public class EditTextFilterUtils extends LoginFilter.UsernameFilterGeneric {
	private String filter;

	public EditTextFilterUtils(String filter) {
		this.filter = filter;
	}

	/**
	 * Replaces all existing filters on the field with this single one.
	 */
	public static void setFilter(EditText mTitle, String filter) {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new EditTextFilterUtils(filter);
		mTitle.setFilters(filters);

	}

	@Override
	public boolean isAllowed(char c) {
		// Characters listed in the filter string are rejected before the parent rules are checked.
		if (filter.indexOf(c) != -1) {
			return false;
		}
		return super.isAllowed(c);

	}
}
