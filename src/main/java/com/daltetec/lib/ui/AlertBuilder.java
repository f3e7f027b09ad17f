/*
 * Collects alert settings in package-visible fields and turns them into Alert entities. Callers
 * set the fields directly and then call build or buildWithId. Each call makes a new Alert from the
 * current field values, so one builder can yield several alerts.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.mytraffic.entity.Alert;

public final class AlertBuilder {

    protected Integer typeCode;
    protected Integer subtypeCode;
    protected boolean visible;
    protected Integer priority;
    protected Integer distance;
    protected Integer alertId;
    protected boolean active;
    protected boolean notify;
    
    /**
     * Builds an alert
     * @return Alert
     */
    public final Alert build() {
        // The second argument is fixed at true, where buildWithId passes the caller's flag in the
        // matching place.
        return new Alert(
                this.alertId, 
                true, 
                this.priority,
                this.typeCode,
                this.subtypeCode,
                this.distance,
                this.active,
                this.notify,
                this.visible);
    }
    
    /**
     * Builds an alert with the given index
     * @param index
     * @param disabled
     * @return Alert
     */
    public final Alert buildWithId(int index, boolean disabled) {
        // This constructor takes the index ahead of alertId; after the flag, the remaining
        // arguments follow the same order as in build().
        return new Alert(
                index,
                this.alertId,
                disabled,
                this.priority,
                this.typeCode,
                this.subtypeCode,
                this.distance,
                this.active,
                this.notify,
                this.visible);
        
    }
}
