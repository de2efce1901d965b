package com.obrelor.old.router.model.usb;

/**
 * An answer of the router's web server: code 0 ok (1 login failed, 2 log in again, up to 8), and
 * the session's stok after a login.
 */
public class UsbDirectory {
    private Integer code;
    private String stok;

    public Integer getCode() {
        return code;
    }

    public String getStok() {
        return stok;
    }
}
