package com.obrelor.router.network.net.data;

import java.io.Serializable;

/**
 * The cloud account the older routers are bound to and logged in with: account id, phone and e-mail.
 */
public class AccountBean implements Serializable {
    private String accountId;
    private String phone;
    private String email;

    public AccountBean(String accountId, String phone, String email) {
        this.accountId = accountId;
        this.phone = phone;
        this.email = email;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
