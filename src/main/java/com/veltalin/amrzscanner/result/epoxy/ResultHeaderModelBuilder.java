package com.veltalin.amrzscanner.result.epoxy;

/**
 * Chaining setters for the result header row. withNumbers sets its id.
 */
public interface ResultHeaderModelBuilder {
    ResultHeaderModelBuilder withLimitReached(boolean limitReached);

    ResultHeaderModelBuilder withNumbers(Number... numbers);

    ResultHeaderModelBuilder withDocumentType(String documentType);

    ResultHeaderModelBuilder withNfcVerified(boolean nfcVerified);

    ResultHeaderModelBuilder withResultType(Integer resultType);
}
