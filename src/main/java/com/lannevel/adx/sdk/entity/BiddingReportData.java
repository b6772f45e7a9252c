package com.lannevel.adx.sdk.entity;

/** The cpm and source sent in a bidding win or loss notice. */
public class BiddingReportData {
    private double reportCpm;
    private String source;

    public double getReportCpm() {
        return reportCpm;
    }

    public void setReportCpm(double reportCpm) {
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
