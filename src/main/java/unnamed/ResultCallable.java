/*
 * Callable whose outcome can also be read through getResult, separately from call.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface ResultCallable<T>
extends Callable<T> {
    public T getResult();
}
