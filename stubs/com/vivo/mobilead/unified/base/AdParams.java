package com.vivo.mobilead.unified.base;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class AdParams {

    public static class Builder {
        public Builder(String posId) {
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public Builder setFetchTimeout(int timeout) {
            return this;
        }

        public AdParams build() {
            return new AdParams();
        }
    }
}
