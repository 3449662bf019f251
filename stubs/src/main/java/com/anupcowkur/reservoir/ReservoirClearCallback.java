// Replacement for Reservoir's ReservoirClearCallback: the answer to Reservoir.clearAsync, on the main thread.
package com.anupcowkur.reservoir;

public interface ReservoirClearCallback {
    void onSuccess();

    void onFailure(Exception e);
}
