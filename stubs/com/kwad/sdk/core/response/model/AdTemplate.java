package com.kwad.sdk.core.response.model;

import java.util.List;
import java.util.ArrayList;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class AdTemplate {
    public List<AdInfo> adInfoList = new ArrayList<>();
}
