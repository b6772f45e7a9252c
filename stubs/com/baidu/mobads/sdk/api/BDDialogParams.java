package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class BDDialogParams {

    public static class Builder {
        public Builder setDlDialogType(int type) {
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams();
        }
    }
}
