/*
 * Holds one report reason with a checked flag; the name is fixed at construction, and
 * setIs_checked is the only way callers can change the entry afterwards.
 */
package com.tortarex.crazyBaba.VideoAction;

/**
 * One report reason and whether its row is checked.
 */
public class ReportData {
    private String report_name;
    private boolean is_checked;

    public ReportData(String report_name, boolean is_checked) {
        this.report_name = report_name;
        this.is_checked = is_checked;
    }

    public String getReport_name() {
        return report_name;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }
}
