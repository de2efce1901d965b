package com.obrelor.router.network.net.data;

import java.io.Serializable;

/**
 * The cloud account of the signed-in user, as the old modules keep it.
 */
public class AccountBean implements Serializable {
    public String accountId;
    public String phone;
    public String email;

    public AccountBean(String accountId, String phone, String email) {
        this.accountId = accountId;
        this.phone = phone;
        this.email = email;
    }
}
