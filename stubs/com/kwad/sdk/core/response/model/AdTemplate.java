package com.kwad.sdk.core.response.model;

import java.util.List;
import java.util.ArrayList;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class AdTemplate {
    public List<AdInfo> adInfoList = new ArrayList<>();
}
