/*
 * Chained setters of the header model, each returning the builder.
 */
package com.veltalin.amrzscanner.serverresult.epoxy;

public interface HeaderModelBuilder {
    // @formatter:off
    HeaderModelBuilder id(Number... ids);

    HeaderModelBuilder title(int title);

    // @formatter:on
}
