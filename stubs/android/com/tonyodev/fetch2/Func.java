// Stand-in for Fetch2's com.tonyodev.fetch2core.Func (library not served here): a callback with
// one result. Kept in this package, as the app uses it only through lambdas.
package com.tonyodev.fetch2;

public interface Func<R> {
    void call(R result);
}
