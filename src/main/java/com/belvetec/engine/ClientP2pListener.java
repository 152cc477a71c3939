/*
 * Listener with one method that receives an int state value.
 */
package com.belvetec.engine;

public interface ClientP2pListener {
    void P2pState(int state);
}
