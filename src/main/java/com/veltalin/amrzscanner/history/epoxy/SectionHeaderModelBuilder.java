/*
 * Fluent setup for a section header row: its id and title.
 */
package com.veltalin.amrzscanner.history.epoxy;

public interface SectionHeaderModelBuilder {
    SectionHeaderModelBuilder modelId(long id);

    SectionHeaderModelBuilder title(String title);
}
