package com.lannevel.adx.sdk.entity;

import java.util.List;
import java.util.Map;

/** The ADX config (server answer to /adx/config, or assets/ad_config.json). */
public class AdSetting {
    public Data data;

    public static class Data {
        public As as;

        public static class As {
            public String cu; // complaint page url
            public boolean lg; // logo
            public boolean wfe; // waterfall
            public boolean rtc; // retry
            public String tf = "0"; // is_tf
            public int cdt; // config delay time
            public long hmpc = -1; // high-value user cpm
            public long hsid = -1; // highest slot
            public long bsid = -1; // bidding slot
            public long osid = -1; // other-scene slot
            public List<String> bwl; // black wifi list
            public String bp;
            public boolean uroi;
            public String uroiId;
            public boolean vivo;
            public boolean close;
            public boolean airs; // apk install list report
            public boolean nc; // need close
            public List<String> nss; // sdks not supported
            public Map<String, List<String>> bsl; // backup sdks per failed source
            public Map<String, String> appIds; // app id per source
            public int tn; // test number
            public List<Long> sib; // slots to preload
            public List<Wf> wf;
            public List<Bdr> bdr;
            public Brc brc;
            public RfxEntity rfx;

            /** The waterfall of one slot. */
            public static class Wf {
                public long sid; // slot id
                public boolean en; // slot enabled
                public String tp; // slot kind: feed, splash, rw, fs, draw
                public int st; // waterfall slot type
                public int cs; // cache size
                public int rc; // waterfall request count
                public boolean bd; // waterfall bidding
                public boolean bf; // waterfall in parallel
                public boolean br; // bidding retry
                public int rd; // retry delay
                public long to; // timeout
                public long tow; // waterfall timeout
                public long wt; // splash wait time
                public int fc; // fetch count
                public int pos; // slot position
                public int pai; // pre ad index
                public int pac; // pre ad count
                public double acpm; // average cpm
                public int lcpm; // lowest cpm
                public List<So> so;
                public List<Bso> bso;
                public List<Bso> bson; // new-queue bidding sources

                /** One waterfall layer: a source with its unit. */
                public static class So {
                    private String id; // source: tt, gdt, adx...
                    private String si; // unit id
                    private String pi; // placement id
                    private String vat; // video ad type: rw, fs, crw
                    private String cpm;
                    private String rpm;
                    private int pos; // waterfall sort
                    private long vt; // valid time
                    private int st; // screen type

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public int getSt() {
                        return st;
                    }
                }

                /** One bidding source of a slot. */
                public static class Bso {
                    private String id; // source
                    private String si; // unit id
                    private long vt; // valid time
                    private String vat; // video ad type

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getVat() {
                        return vat;
                    }
                }
            }

            /** Bidding price report settings of one source. */
            public static class Bdr {
                private String id; // source
                private int swe; // source swap chance, %
                private List<Bxs> bxs;

                public String getId() {
                    return id;
                }

                public int getSwe() {
                    return swe;
                }

                public List<Bxs> getBxs() {
                    return bxs;
                }

                /** A cpm band and its coefficients. */
                public static class Bxs {
                    private int mincpm;
                    private int maxcpm; // 0: open band
                    private double xs;
                    private double fxs;

                    public int getMincpm() {
                        return mincpm;
                    }

                    public int getMaxcpm() {
                        return maxcpm;
                    }

                    public double getXs() {
                        return xs;
                    }

                    public double getFxs() {
                        return fxs;
                    }
                }
            }

            /** Bidding request control: the countdown between new-queue bidding rounds. */
            public static class Brc {
                private int bbt; // longest countdown
                private int bst; // shortest countdown
                private int brt;
                private int bmc; // max countdowns
                private long sid; // bidding slot
                private List<Sw> sw; // sources to swap in

                public int getBbt() {
                    return bbt;
                }

                public int getBst() {
                    return bst;
                }

                public int getBrt() {
                    return brt;
                }

                public int getBmc() {
                    return bmc;
                }

                public long getSid() {
                    return sid;
                }

                public List<Sw> getSw() {
                    return sw;
                }

                public static class Sw {
                    private String id; // source

                    public String getId() {
                        return id;
                    }
                }
            }
        }
    }
}
