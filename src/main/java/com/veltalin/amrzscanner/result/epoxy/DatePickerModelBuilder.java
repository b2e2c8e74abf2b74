package com.veltalin.amrzscanner.result.epoxy;

/**
 * Fluent setters for a date picker row. Each returns the builder so calls can be chained.
 */
public interface DatePickerModelBuilder {
    DatePickerModelBuilder charLimit(int p0);

    DatePickerModelBuilder id(long p0);

    DatePickerModelBuilder maxDate(String p0);

    DatePickerModelBuilder valueRaw(String p0);

    DatePickerModelBuilder value(String p0);

    DatePickerModelBuilder valueChangeListener(ValueChangeListener p0);
}
