// Replacement for Reservoir's ReservoirDeleteCallback: the answer to Reservoir.deleteAsync, on the main thread.
package com.anupcowkur.reservoir;

public interface ReservoirDeleteCallback {
    void onSuccess();

    void onFailure(Exception e);
}
