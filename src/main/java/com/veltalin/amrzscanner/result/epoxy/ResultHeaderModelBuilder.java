package com.veltalin.amrzscanner.result.epoxy;

/**
 * Chaining setters for the result header row. withId sets its id.
 */
public interface ResultHeaderModelBuilder {
    ResultHeaderModelBuilder withLimitReached(boolean limitReached);

    ResultHeaderModelBuilder withId(Number... numbers);

    ResultHeaderModelBuilder withDocumentType(String documentType);

    ResultHeaderModelBuilder withNfcVerified(boolean nfcVerified);

    ResultHeaderModelBuilder withResultType(Integer resultType);
}
