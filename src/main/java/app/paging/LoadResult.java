/*
 * Outcome of a load held as one of three subtypes, tested with instanceof; only Success carries a
 * payload.
 */
package app.paging;

/**
 * Outcome of a load. Loading and Failure are shared instances without their own equals, so they
 * compare by identity. Success compares its data.
 */
public abstract class LoadResult<T> {

    /**
     * The marker is never read; each subclass passes null.
     */
    public LoadResult(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    public static final class Loading extends LoadResult {
        public static final Loading INSTANCE = new Loading();

        public Loading() {
            super(null);
        }
    }

    public static final class Failure extends LoadResult {
        public static final Failure INSTANCE = new Failure();

        public Failure() {
            super(null);
        }
    }

    public static final class Success<T> extends LoadResult<T> {
        public final T data;

        public Success(T data) {
            super(null);
            this.data = data;
        }

        /**
         * Null-safe through Intrinsics.areEqual, so two Success with null data are equal; a
         * Success never equals Loading or Failure.
         */
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof Success) && kotlin.jvm.internal.Intrinsics.areEqual(this.data, ((Success) obj).data)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Null data hashes to 0, keeping hashCode consistent with the null-safe equals.
            T data = this.data;
            return data != null ? data.hashCode() : 0;
        }

        @Override
        public String toString() {
            // Example: Success over the list [1, 2] prints Success(data=[1, 2]).
            StringBuilder sb = new StringBuilder();
            sb.append("Success(data=");
            sb.append(this.data);
            sb.append(")");
            return sb.toString();
        }
    }
}
