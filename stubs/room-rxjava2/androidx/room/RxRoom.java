// Stand-in for androidx.room:room-rxjava2 (not served): the entry point that Room's generated DAO
// code calls to return a query as an RxJava Single. Room's compiler allows Rx return types once
// this class is present.
package androidx.room;

import io.reactivex.Single;
import java.util.concurrent.Callable;

public class RxRoom {

    /** Runs the query when subscribed; a query that finds no row fails with EmptyResultSetException. */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                T result = callable.call();
                if (result == null) {
                    throw new EmptyResultSetException("Query returned empty result set");
                }
                return result;
            }
        });
    }
}
