// Stand-in for androidx.room:room-rxjava2 (not served): the error of a Single query that found no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
