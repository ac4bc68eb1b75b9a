/*
 * Zero-argument callback that calls loadPage on the held feature with the stored page.
 * TransactionFeature hands it to CredentialsCallback so that page 1 loads once the credentials
 * request ends.
 */
package app.organisation.select;

public final class PageLoadAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final TransactionFeature feature;
    public final int page;

    public PageLoadAction(TransactionFeature feature, int page) {
        super(0);
        this.feature = feature;
        this.page = page;
    }

    @Override
    public Object invoke() {
        this.feature.loadPage(this.page);
        return kotlin.Unit.INSTANCE;
    }
}
