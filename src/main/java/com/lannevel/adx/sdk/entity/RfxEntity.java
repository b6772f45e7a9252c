/*
 * Typed view of the rfx config: one switch plus field-name maps for tt and gdt. tt groups names
 * into Oj triples (oj, oj2, oj3) and a Cn of nested content objects. gdt instead gives seven-step
 * name chains (l1 to l7) for each of its four entries, plus a mostly flat CnBean. Values arrive
 * only through getters and public fields, so nothing here changes them after parsing.
 */
package com.lannevel.adx.sdk.entity;

/**
 * Server config part "rfx": the field names that union.sdk.ad.AdInfoReflector reads from the tt and gdt ad
 * objects, and the switch that turns that reading on.
 */
public class RfxEntity {
    private boolean sh;
    /**
     * Null when the config has no tt part. Check it before reading any name from it.
     */
    private TtBean tt;
    private GdtBean gdt;

    public boolean isSh() {
        return sh;
    }

    public TtBean getTt() {
        return tt;
    }

    public GdtBean getGdt() {
        return gdt;
    }

    /**
     * Holds four Oj entries (sh, fl, nfd, rd) and one Cn.
     */
    public static class TtBean {
        private Oj sh;
        private Oj fl;
        private Oj nfd;
        private Oj rd;
        private Cn cn;

        public Oj getSh() {
            return sh;
        }

        public Oj getFl() {
            return fl;
        }

        public Oj getNfd() {
            return nfd;
        }

        public Oj getRd() {
            return rd;
        }

        public Cn getCn() {
            return cn;
        }

        /**
         * These are public fields, unlike the private-with-getter style of the outer classes, so
         * readers access them directly. Any name the config leaves out is null.
         */
        public static class Oj {
            public String oj;
            public String oj2;
            public String oj3;
        }

        /**
         * Holds the names te and dc and five nested objects. Each nested object starts with its
         * own oj name, followed by the names read from that object.
         */
        public static class Cn {
            public String te;
            public String dc;
            public Ao ao;
            public Cio cio;
            public Igo igo;
            public Ino ino;
            public Vo vo;

            public static class Ao {
                public String oj;
                public String pe;
                public String ae;
                public String lk;
            }

            public static class Cio {
                public String oj;
                public String av;
                public String ac;
            }

            public static class Igo {
                public String oj;
                public String igl;
            }

            public static class Ino {
                public String oj;
                public String iul;
            }

            public static class Vo {
                public String oj;
                public String vul;
                public String dul;
                public String dn;
            }
        }
    }

    /**
     * gdt has a different shape from tt: four step chains (fl, efd, rd, sh) and a CnBean in which
     * only ao is nested.
     */
    public static class GdtBean {
        private FlBean fl;
        private EfdBean efd;
        private RdBean rd;
        private ShBean sh;
        private CnBean cn;

        public FlBean getFl() {
            return fl;
        }

        public EfdBean getEfd() {
            return efd;
        }

        public RdBean getRd() {
            return rd;
        }

        public ShBean getSh() {
            return sh;
        }

        public CnBean getCn() {
            return cn;
        }

        /** Field names l1..l7, one per step of the walk into the ad object. */
        public static class Steps {
            /**
             * A step the config leaves out stays null.
             */
            private String l1;
            private String l2;
            private String l3;
            private String l4;
            private String l5;
            private String l6;
            private String l7;

            public String getL1() {
                return l1;
            }

            public String getL2() {
                return l2;
            }

            public String getL3() {
                return l3;
            }

            public String getL4() {
                return l4;
            }

            public String getL5() {
                return l5;
            }

            public String getL6() {
                return l6;
            }

            public String getL7() {
                return l7;
            }
        }

        public static class FlBean {
            private OjBean oj;

            public OjBean getOj() {
                return oj;
            }

            /**
             * Each bean has its own empty subclass of Steps, so each JSON key maps to its own type
             * while all share the same seven step names.
             */
            public static class OjBean extends Steps {
            }
        }

        public static class EfdBean {
            private OjBean oj;

            public OjBean getOj() {
                return oj;
            }

            public static class OjBean extends Steps {
            }
        }

        public static class RdBean {
            private OjBean oj;

            public OjBean getOj() {
                return oj;
            }

            public static class OjBean extends Steps {
            }
        }

        public static class ShBean {
            private OjBean oj;

            public OjBean getOj() {
                return oj;
            }

            public static class OjBean extends Steps {
            }
        }

        /**
         * Unlike tt's Cn, the names here are plain strings, and only ao is nested.
         */
        public static class CnBean {
            private AoBean ao;
            private String te;
            private String dc;
            private String rae;
            private String ac;
            private String igl;
            private String ig;
            private String vul;
            private String dn;
            private String ace;
            private String dul;

            public AoBean getAo() {
                return ao;
            }

            public String getTe() {
                return te;
            }

            public String getDc() {
                return dc;
            }

            public String getRae() {
                return rae;
            }

            public String getAc() {
                return ac;
            }

            public String getIgl() {
                return igl;
            }

            public String getIg() {
                return ig;
            }

            public String getVul() {
                return vul;
            }

            public String getDn() {
                return dn;
            }

            public String getAce() {
                return ace;
            }

            public String getDul() {
                return dul;
            }

            /**
             * Holds the same four names as tt's Cn.Ao, but as private fields with getters.
             */
            public static class AoBean {
                private String oj;
                private String pe;
                private String ae;
                private String lk;

                public String getOj() {
                    return oj;
                }

                public String getPe() {
                    return pe;
                }

                public String getAe() {
                    return ae;
                }

                public String getLk() {
                    return lk;
                }
            }
        }
    }
}
