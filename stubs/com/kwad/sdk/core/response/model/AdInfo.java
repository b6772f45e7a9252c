package com.kwad.sdk.core.response.model;

import java.util.List;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class AdInfo {
    public AdBaseInfo adBaseInfo;

    public AdConversionInfo adConversionInfo;

    public AdMaterialInfo adMaterialInfo;

    public AdvertiserInfo advertiserInfo;

    public static class AdBaseInfo {
        public String adDescription;

        public String appPackageName;

        public String appName;

        public int adOperationType;

        public String appCategory;

        public String appVersion;

        public String corporationName;

        public String appIconUrl;

        public long creativeId;
    }

    public static class AdConversionInfo {
        public String appDownloadUrl;

        public String deeplinkUrl;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList;

        public static class MaterialFeature {
            public String coverUrl;

            public String materialUrl;

            public int videoDuration;

            public long photoId;

            public String webpCoverUrl;
        }
    }

    public static class AdvertiserInfo {
        public String rawUserName;

        public long userId;
    }
}
