/*
 * Keeps a list of distinct observers, guarded by a lock on the list.
 */
package com.baidu.observer;

import java.util.ArrayList;

public final class ObserverList {
    private ArrayList observers = new ArrayList();
    public final boolean addObserver ( Observer obs ) {
        boolean success = false;
        
        // Returns true only for a non-null observer that is not already present, compared by
        // equals.
        if ( obs != null ) {
            synchronized(observers) {
                if (!observers.contains ( obs ) )    {
                        success = observers.add    ( obs );
                }
            }
        }
            
        return success;
    }
}
