package com.kwad.sdk.api;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class KsFeedAd extends StandInAd {
}
