/*
 * Chaining setters for one editable result row. ResultItemEpoxyModel implements each one by
 * forwarding to its plain setter, which runs the mutation check first.
 */
package com.veltalin.amrzscanner.result.epoxy;

public interface ResultItemModelBuilder {
    ResultItemModelBuilder withAllowedChars(String allowedChars);

    ResultItemModelBuilder withCharLimit(int charLimit);

    ResultItemModelBuilder withId(long id);

    ResultItemModelBuilder withDescription(int description);

    ResultItemModelBuilder withValueChangeListener(ValueChangeListener listener);

    ResultItemModelBuilder withValue(String value);

    ResultItemModelBuilder withEditable(boolean editable);
}
