package com.kwad.sdk.api;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface KsVideoPlayConfig {
    default String getShowScene() {
        return null;
    }

    default boolean isShowLandscape() {
        return false;
    }

    default boolean isSkipThirtySecond() {
        return false;
    }

    default boolean isVideoSoundEnable() {
        return false;
    }

    default void setShowLandscape(boolean showLandscape) {
    }

    default void setShowScene(String showScene) {
    }

    default void setSkipThirtySecond(boolean skipThirtySecond) {
    }

    default void setVideoSoundEnable(boolean videoSoundEnable) {
    }
}
