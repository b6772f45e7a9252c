package com.vivo.mobilead.unified.base;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public abstract class StandInAd {
    public String getPriceLevel() {
        return "";
    }

    public int getPrice() {
        return 0;
    }

    public void sendLossNotification(int reason, int price) {
    }

    public void sendWinNotification(int price) {
    }
}
