/*
 * Carries optional render, landing-page and deeplink metrics that reportTrack appends to its query
 * string, and each setter returns the same object so calls can be chained.
 */
package com.valdanor.report2;

public class TrackInfo {

    /**
     * -1 marks a metric as unset: reportTrack leaves out any field still at -1, so only the
     * metrics that were set are sent.
     */
    private int renderTime = -1;
    private int render = -1;
    private int landingPageLoad =-1;
    private int landingPageLoadTime = -1;
    private int deeplinkLoad = -1;

    public int getLandingPageLoadTime() {
        return landingPageLoadTime;
    }


    public int getLandingPageLoad() {
        return landingPageLoad;
    }

    public TrackInfo setLandingPageLoadTime(int landingPageLoadTime) {
        this.landingPageLoadTime = landingPageLoadTime;
        return this;
    }


    public int getRenderTime() {
        return renderTime;
    }

    public TrackInfo setDeeplinkLoad(int deeplinkLoad) {
        this.deeplinkLoad = deeplinkLoad;
        return this;
    }

    public int getRender() {
        return render;
    }

    public int getDeeplinkLoad() {
        return deeplinkLoad;
    }


    public TrackInfo setLandingPageLoad(int landingPageLoad) {
        this.landingPageLoad = landingPageLoad;
        return this;
    }






}
