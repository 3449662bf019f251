// Replacement for Reservoir's ReservoirPutCallback: the answer to Reservoir.putAsync, on the main thread.
package com.anupcowkur.reservoir;

public interface ReservoirPutCallback {
    void onSuccess();

    void onFailure(Exception e);
}
