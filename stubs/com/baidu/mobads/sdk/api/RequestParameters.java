package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class RequestParameters {

    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder addExtra(String key, String value) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
