/*
 * Data holder for one ad response: a status code and message, a list of bids, and a list of sdk
 * names. Each Bid carries its slot, uuid, price, action and wait time, plus a nested creative
 * whose assets hold text, media urls and up to four images. The classes hold no logic.
 * LiquidAdTracker reads a Bid's slot id and uuid to tag the events it sends.
 */
package com.lannevel.adx.sdk.entity;

import java.util.List;

/**
 * The ADX ad server's answer to one ad request (/adx/ad): its bids and, for reward video, the backup sdk list.
 */
public class AdItem {
    public int code;
    public String msg;
    public List<Bid> bids;
    public List<String> bl;

    /**
     * Read-only from outside: every field has a getter and none has a setter.
     */
    public static class Bid {
        private long slotId;
        private String uuid;
        /**
         * The price is a String, so a caller must parse it and handle null or non-numeric text
         * before comparing bids.
         */
        private String cpm;
        private int action; // 5: app download
        private String adSystem; // a placeholder's payload: the sdk to load instead
        private String extraInfo;
        private int orientation;
        private long slotWaitTime;
        private String link; // landing page or download url
        private Admnative admnative;

        public long getSlotId() {
            return slotId;
        }

        public String getUuid() {
            return uuid;
        }

        public String getCpm() {
            return cpm;
        }

        public int getAction() {
            return action;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public int getOrientation() {
            return orientation;
        }

        public long getSlotWaitTime() {
            return slotWaitTime;
        }

        public String getLink() {
            return link;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        /** The creative. */
        public static class Admnative {
            private long adId;
            /**
             * Null until set, so check it before indexing into the assets.
             */
            private List<Assets> assets;

            public long getAdId() {
                return adId;
            }

            public List<Assets> getAssets() {
                return assets;
            }

            public static class Assets {
                private String title;
                private String data;
                /**
                 * This is a double, unlike the int and long fields around it.
                 */
                private double duration;
                private String logoUrl;
                private String videoUrl;
                private int creativeType;
                private int picLocOpt;
                /**
                 * There are four separate image fields rather than a list, and any of them may be
                 * null, so each one needs its own check.
                 */
                private Img img;
                private Img img2;
                private Img img3;
                private Img img4;

                public String getTitle() {
                    return title;
                }

                public String getData() {
                    return data;
                }

                public double getDuration() {
                    return duration;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public int getCreativeType() {
                    return creativeType;
                }

                public int getPicLocOpt() {
                    return picLocOpt;
                }

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public Img getImg3() {
                    return img3;
                }

                public Img getImg4() {
                    return img4;
                }

                /**
                 * Wraps a single url, so an image's address is reached as getImg().getUrl(), and
                 * the Img itself must be null-checked first.
                 */
                public static class Img {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
