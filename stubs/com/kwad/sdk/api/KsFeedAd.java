package com.kwad.sdk.api;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class KsFeedAd extends StandInAd {
}
