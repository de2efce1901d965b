package com.obrelor.old.router.model.usb;

import java.io.Serializable;

/**
 * One file of the router's USB storage.
 */
public class Info implements Serializable {
    private String name;
    private long size;

    public String getName() {
        return name;
    }

    /**
     * Size in KB.
     */
    public long getSize() {
        return size;
    }
}
