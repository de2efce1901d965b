package com.obrelor.old.router.retrofit;

/**
 * Grants (or withdraws) a mesh's management to an account, asked by the owner uuid.
 */
public class SharedOption {
    public String account;
    public String mesh_id;
    public String uuid;
}
