package com.obrelor.old.router.Anew.EasyMesh.MonthReport;

import java.util.List;

/**
 * The report server's answer of the months a router has reports for: code "0" and the dates.
 */
public class MonthSelectBean {
    public String code;
    public List<String> data;
}
