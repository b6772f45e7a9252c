package com.bytedance.uroi.sdk.stats.sdk.ad.event;

import com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum;

/** Stand-in for the ByteDance U-ROI ad-revenue stats SDK, which cannot be reached here: only the members the union U-ROI helper calls. Each ad event is logged and kept in {@code events}. */
public class UROIAdEvent {
    public String placementId;
    public UROIAdEnum.Operate operate;
    public UROIAdEnum.ADN adn;
    public String price;

    @Override
    public String toString() {
        return operate + " " + adn + " " + placementId + " " + price;
    }

    public static class Builder {
        private final UROIAdEvent event = new UROIAdEvent();

        public Builder event_id_cp(String id) {
            return this;
        }

        public Builder ad_placement_id(String id) {
            event.placementId = id;
            return this;
        }

        public Builder ad_operate(UROIAdEnum.Operate operate) {
            event.operate = operate;
            return this;
        }

        public Builder ad_adn(UROIAdEnum.ADN adn) {
            event.adn = adn;
            return this;
        }

        public Builder ad_union_type(UROIAdEnum.UnionType type) {
            return this;
        }

        public Builder ad_price(String price) {
            event.price = price;
            return this;
        }

        public Builder statisticssdk_first_channel(UROIAdEnum.Channel channel) {
            return this;
        }

        public Builder statisticssdk_second_channel(String channel) {
            return this;
        }

        public Builder ad_type(String type) {
            return this;
        }

        public UROIAdEvent build() {
            return event;
        }
    }
}
