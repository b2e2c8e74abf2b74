/*
 * Lists the chained setters a date picker row model offers, each returning the builder;
 * DatePickerEpoxyModel implements it.
 */
package com.veltalin.amrzscanner.result.epoxy;

public interface DatePickerModelBuilder {
    DatePickerModelBuilder withDescription(int descriptionResId);

    DatePickerModelBuilder id(long id);

    DatePickerModelBuilder withValue(String text);

    DatePickerModelBuilder withMaxDate(String maxDate);

    DatePickerModelBuilder withInitialDate(String initialDate);

    DatePickerModelBuilder withValueChangeListener(ValueChangeListener listener);
}
