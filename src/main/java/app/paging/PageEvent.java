/*
 * Inputs to PagerStateMachine.handleEvent. Reset, Refresh and Append are commands that request
 * pages through UiEvent.LoadPageEvent; NewPage, LastPage and PageError report the result of such a
 * request. Payload events compare by value, so equal pages or errors give equal events.
 */
package app.paging;

import java.util.List;

public abstract class PageEvent<T> {

    /**
     * The marker is never read; subclasses pass null.
     */
    public PageEvent(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    /**
     * Requests page 1 while keeping any held pages visible as RefreshState.
     */
    public static final class Reset extends PageEvent {

        public static final Reset INSTANCE = new Reset();

        public Reset() {
            super(null);
        }
    }

    /**
     * Requests page 1 and discards held data.
     */
    public static final class Refresh extends PageEvent {

        public static final Refresh INSTANCE = new Refresh();

        public Refresh() {
            super(null);
        }
    }

    /**
     * Acts only in LoadedData, where it requests the next page; in any other state it is ignored
     * and nothing is requested.
     */
    public static final class Append extends PageEvent {

        public static final Append INSTANCE = new Append();

        public Append() {
            super(null);
        }
    }

    /**
     * A page with more to follow. handleEvent reads only items, not pageNumber, which affects only
     * equality, hashing and printing; items must be non-null since isEmpty is called on it.
     */
    public static final class NewPage<T> extends PageEvent<T> {

        public final int     pageNumber;
        public final List<T> items;

        public NewPage(int pageNumber, List<? extends T> list) {
            super(null);
            this.pageNumber = pageNumber;
            // Stored without copying; the cast is unchecked.
            this.items = (List<T>) list;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof NewPage) && this.pageNumber == ((NewPage) obj).pageNumber
                        && kotlin.jvm.internal.Intrinsics.areEqual(this.items, ((NewPage) obj).items)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Example: pageNumber 3 with an empty list, whose hashCode is 1, gives 3 * 31 + 1 =
            // 94.
            int hashCode = this.pageNumber * 31;
            List<T> list = this.items;
            if (list != null)  return hashCode + list.hashCode(); else return hashCode;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("NewPage(pageNumber=");
            sb.append(this.pageNumber);
            sb.append(", items=");
            sb.append(this.items);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * The final page. Unlike NewPage, it ends in FullData even when items is empty after earlier
     * pages; from EmptyProgress or RefreshState an empty last page still gives Initial.
     */
    public static final class LastPage<T> extends PageEvent<T> {

        public final int     pageNumber;
        public final List<T> items;

        public LastPage(int pageNumber, List<? extends T> list) {
            super(null);
            this.pageNumber = pageNumber;
            this.items = (List<T>) list;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof LastPage) && this.pageNumber == ((LastPage) obj).pageNumber
                        && kotlin.jvm.internal.Intrinsics.areEqual(this.items, ((LastPage) obj).items)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hashCode = this.pageNumber * 31;
            List<T> list = this.items;
            if (list != null) {
                return hashCode + list.hashCode();
            }
            return hashCode;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("LastPage(pageNumber=");
            sb.append(this.pageNumber);
            sb.append(", items=");
            sb.append(this.items);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * A failed load; where it sends ErrorEvent, RefreshState or AppendingState returns to
     * LoadedData with the same pages.
     */
    public static final class PageError extends PageEvent {
        public final Throwable error;

        public PageError(Throwable error) {
            super(null);
            this.error = error;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof PageError) && kotlin.jvm.internal.Intrinsics.areEqual(this.error, ((PageError) obj).error)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Throwable error = this.error;
            // A null error hashes to 0, matching the null-safe equals.
            if (error != null) return error.hashCode(); else return 0;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PageError(error=");
            sb.append(this.error);
            sb.append(")");
            return sb.toString();
        }
    }
}
