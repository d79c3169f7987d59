package com.nortevio.mvp.framework.model;

import h.e_2;

public class ObservableConverter implements BaseModel {

    /**
     * Values that are already e_2 are returned unchanged. All others are passed to e_2.z.
     */
    protected e_2 toSubscription(Object object) {
        if (!(object instanceof e_2)) {
            return e_2.z(object);
        } else {
            return (e_2) object;
        }
    }
}
