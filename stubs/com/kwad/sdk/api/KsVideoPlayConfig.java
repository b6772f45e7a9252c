package com.kwad.sdk.api;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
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
