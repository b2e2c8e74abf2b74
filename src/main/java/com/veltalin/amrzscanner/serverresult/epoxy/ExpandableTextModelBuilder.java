/*
 * Chained setters the expandable row model offers, each returning the builder so calls can be
 * strung together.
 */
package com.veltalin.amrzscanner.serverresult.epoxy;

public interface ExpandableTextModelBuilder {
    // @formatter:off
    ExpandableTextModelBuilder expandedText(String expandedText);

    ExpandableTextModelBuilder id(Number... ids);

    ExpandableTextModelBuilder collapsedText(String collapsedText);

    // @formatter:on
}
