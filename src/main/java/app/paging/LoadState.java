/*
 * Values PagerStateMachine.handleEvent moves between, one step per page event; it compares old and
 * new with equals and publishes only on a change. The four data states share the same fields, so
 * equality also needs the same subtype: LoadedData(1, L) never equals RefreshState(1, L), and
 * turning one into the other always counts as a change.
 */
package app.paging;

import java.util.List;

/**
 * States of PagerStateMachine. Initial and EmptyProgress are shared instances. Every data state holds
 * pageCount, the number of pages merged so far, and the merged list.
 */
public abstract class LoadState<T> {

    /**
     * The marker is never read; subclasses pass null to it.
     */
    public LoadState(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    public LoadState() {
    }

    /**
     * Nothing loaded yet; also the result when a first or refreshed page comes back empty. Reset
     * or Refresh leads from here to EmptyProgress.
     */
    public static final class Initial extends LoadState {

        public static final Initial INSTANCE = new Initial();

        public Initial() {
            super(null);
        }
    }

    /**
     * First page requested with no data held. A NewPage or LastPage with items gives page 1, an
     * empty one returns to Initial, and a PageError gives EmptyError.
     */
    public static final class EmptyProgress extends LoadState {

        public static final EmptyProgress INSTANCE = new EmptyProgress();

        public EmptyProgress() {
            super(null);
        }
    }

    /**
     * The first load failed with no data held. Reset or Refresh sends the machine back to EmptyProgress.
     */
    public static final class EmptyError extends LoadState {

        public final Throwable error;

        public EmptyError(Throwable error) {
            super(null);
            this.error = error;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof EmptyError) && kotlin.jvm.internal.Intrinsics.areEqual(this.error, ((EmptyError) obj).error)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A null error hashes to 0, matching the null-safe equals.
            Throwable error = this.error;
            if (error != null) {
                return error.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("EmptyError(error=");
            sb.append(this.error);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Pages 1 to pageCount merged into data, with more available. Only this state reacts to
     * Append: it requests page pageCount + 1 and becomes AppendingState with the same fields.
     */
    public static final class LoadedData<T> extends LoadState<T> {
        public final int pageCount;
        public final List<T> data;

        /**
         * The list reference is stored as given, not copied, so later changes to that list show up
         * in this state.
         */
        public LoadedData(int pageCount, List<? extends T> list) {
            super(null);
            this.pageCount = pageCount;
            this.data = (List<T>) list;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof LoadedData) && this.pageCount == ((LoadedData) obj).pageCount
                        && kotlin.jvm.internal.Intrinsics.areEqual(this.data, ((LoadedData) obj).data)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Example: pageCount 2 and a list whose hashCode is 5 give 2 * 31 + 5 = 67; a null
            // list gives 62.
            int hashCode = this.pageCount * 31;
            List<T> list = this.data;
            if (list != null) {
                return hashCode + list.hashCode();
            }
            return hashCode;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Prints under the name Data, not LoadedData, e.g. Data(pageCount=2, data=[a, b]).
            sb.append("Data(pageCount=");
            sb.append(this.pageCount);
            sb.append(", data=");
            sb.append(this.data);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Held data stays visible while page 1 reloads after Reset. A NewPage or LastPage replaces it
     * with page 1 alone (or Initial when empty); a PageError sends an ErrorEvent and restores
     * LoadedData with the same fields.
     */
    public static final class RefreshState<T> extends LoadState<T> {
        public final int pageCount;
        public final List<T> data;

        public RefreshState(int pageCount, List<? extends T> list) {
            super(null);
            this.pageCount = pageCount;
            this.data = (List<T>) list;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof RefreshState) && this.pageCount == ((RefreshState) obj).pageCount
                        && kotlin.jvm.internal.Intrinsics.areEqual(this.data, ((RefreshState) obj).data)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hashCode = this.pageCount * 31;
            List<T> list = this.data;
            if (list != null) {
                return hashCode + list.hashCode();
            }
            return hashCode;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Prints under the name Refresh.
            sb.append("Refresh(pageCount=");
            sb.append(this.pageCount);
            sb.append(", data=");
            sb.append(this.data);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Waiting for page pageCount + 1. NewPage with items gives LoadedData(pageCount + 1, data plus
     * items), an empty NewPage gives FullData with pageCount unchanged, and LastPage gives
     * FullData(pageCount + 1, data plus items) even when its items are empty; PageError restores
     * LoadedData.
     */
    public static final class AppendingState<T> extends LoadState<T> {
        public final int pageCount;
        public final List<T> data;

        public AppendingState(int pageCount, List<? extends T> list) {
            super(null);
            this.pageCount = pageCount;
            this.data = (List<T>) list;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof AppendingState) && this.pageCount == ((AppendingState) obj).pageCount
                        && kotlin.jvm.internal.Intrinsics.areEqual(this.data, ((AppendingState) obj).data)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hashCode = this.pageCount * 31;
            List<T> list = this.data;
            if (list != null) {
                return hashCode + list.hashCode();
            }
            return hashCode;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Prints under the name NewPageProgress.
            sb.append("NewPageProgress(pageCount=");
            sb.append(this.pageCount);
            sb.append(", data=");
            sb.append(this.data);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * The last page has been merged. Append, NewPage, LastPage and PageError leave it unchanged;
     * only Reset (to RefreshState) or Refresh (to EmptyProgress) moves it.
     */
    public static final class FullData<T> extends LoadState<T> {
        public final int pageCount;
        public final List<T> data;

        public FullData(int pageCount, List<? extends T> list) {
            super(null);
            this.pageCount = pageCount;
            this.data = (List<T>) list;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof FullData) && this.pageCount == ((FullData) obj).pageCount
                        && kotlin.jvm.internal.Intrinsics.areEqual(this.data, ((FullData) obj).data)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        /**
         * Same formula as the other data states, so equal fields in two subtypes hash alike;
         * equals still tells them apart by type.
         */
        @Override
        public int hashCode() {
            int hashCode = this.pageCount * 31;
            List<T> list = this.data;
            if (list != null) {
                return hashCode + list.hashCode();
            }
            return hashCode;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("FullData(pageCount=");
            sb.append(this.pageCount);
            sb.append(", data=");
            sb.append(this.data);
            sb.append(")");
            return sb.toString();
        }
    }
}
