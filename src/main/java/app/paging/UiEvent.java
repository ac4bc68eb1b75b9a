/*
 * Requests PagerStateMachine sends to its uiEventListener: LoadPageEvent asks for one page to be
 * fetched, ErrorEvent reports a failure that arrived while data was held. Each compares by its
 * single field.
 */
package app.paging;

public abstract class UiEvent {

    /**
     * The marker is never read; subclasses pass null.
     */
    public UiEvent(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    public UiEvent() {
    }

    /**
     * currentPage is the page to fetch: 1 for Reset or Refresh, pageCount + 1 for Append from
     * LoadedData, e.g. 3 after two pages.
     */
    public static final class LoadPageEvent extends UiEvent {
        public final int currentPage;

        public LoadPageEvent(int currentPage) {
            super(null);
            this.currentPage = currentPage;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof LoadPageEvent) && this.currentPage == ((LoadPageEvent) obj).currentPage) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Integer.hashCode returns the value itself, so currentPage 3 hashes to 3.
            return Integer.valueOf(this.currentPage).hashCode();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("LoadPage(currentPage=");
            sb.append(this.currentPage);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * PagerStateMachine sends it from RefreshState or AppendingState; a failure on the first load
     * shows as EmptyError instead.
     */
    public static final class ErrorEvent extends UiEvent {
        public final Throwable error;

        public ErrorEvent(Throwable error) {
            super(null);
            this.error = error;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof ErrorEvent) && kotlin.jvm.internal.Intrinsics.areEqual(this.error, ((ErrorEvent) obj).error)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Throwable error = this.error;
            // A null error hashes to 0.
            if (error != null) {
                return error.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ErrorEvent(error=");
            sb.append(this.error);
            sb.append(")");
            return sb.toString();
        }
    }
}
