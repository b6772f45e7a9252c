package com.valdanor.amiibo;

/** Temporary: stands for the PDD reward-video SDK under the names PddRewardVideoHelper calls, until the valdanor issue joins those calls to com.valdanor.amiibo's own classes and deletes this file. */
public class u3021_2 {
    public String ᾁ() {
        return null;
    }

    public String ᑒ() {
        return null;
    }

    public App 〡() {
        return null;
    }

    public String 㛞() {
        return null;
    }

    public String ᴭ() {
        return null;
    }

    public static class App {
        public String 〡() {
            return null;
        }

        public String 㛳() {
            return null;
        }

        public String ⱜ() {
            return null;
        }
    }
}
