/*
 * A no-argument action with no result, invoked through run().
 */
package com.zendezo.slideit.kbd;

public interface Callback {
    void run();
}
