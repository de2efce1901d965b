package com.obrelor.old.router.retrofit;

import java.util.List;

/**
 * The accounts a mesh's management is shared with.
 */
public class SharedAccountBean {
    public List<String> accounts;
}
