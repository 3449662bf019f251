// Replacement for Reservoir's ReservoirGetCallback: the answer to Reservoir.getAsync, on the main thread.
package com.anupcowkur.reservoir;

public interface ReservoirGetCallback<T> {
    void onSuccess(T object);

    void onFailure(Exception e);
}
