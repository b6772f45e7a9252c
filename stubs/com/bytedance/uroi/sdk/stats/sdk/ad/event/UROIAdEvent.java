package com.bytedance.uroi.sdk.stats.sdk.ad.event;

import com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum;

/** Stand-in for the ByteDance U-ROI SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class UROIAdEvent {

    public static class Builder {
        public Builder event_id_cp(String id) {
            return this;
        }

        public Builder ad_placement_id(String id) {
            return this;
        }

        public Builder ad_operate(UROIAdEnum.Operate operate) {
            return this;
        }

        public Builder ad_adn(UROIAdEnum.ADN adn) {
            return this;
        }

        public Builder ad_union_type(UROIAdEnum.UnionType type) {
            return this;
        }

        public Builder ad_price(String price) {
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
            return new UROIAdEvent();
        }
    }
}
