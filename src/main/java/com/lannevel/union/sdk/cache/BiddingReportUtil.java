/*
 * Turns the winner and runner-up of a reward-video auction into the price and source reported back
 * to bidders. Each build method parses both ads' cpm strings. It then takes a coefficient from the
 * band table that getBiddingDataReportSwitch returns for adwid and blends or scales the cpm with
 * it. The result is cut to two decimals and, unless the rank or source rules say otherwise,
 * stepped down to a multiple of 5 or 100. buildWinReport prices from the losing ad's cpm, while
 * buildLossReport raises the winner's cpm and may swap the reported source for a random one.
 */
package com.lannevel.union.sdk.cache;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BiddingReportUtil {

    /**
     * Scans the bands in list order and answers the xs of the first band that holds cpm. A band
     * whose maxcpm is 0 has no upper bound; the others cover mincpm inclusive to maxcpm exclusive.
     * No config, an empty list or no matching band gives 0, which makes buildWinReport report the
     * pure failed cpm. Example: bands [0,50) with xs 0.2 and [50, open) with xs 0.5 give 0.5 for
     * cpm 80.
     */
    private static double getWinCoefficient(double cpm, String sourceId) {
        AdSetting.Data.As.Bdr bdr = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(sourceId);

        if (bdr != null && bdr.getBxs() != null && bdr.getBxs().size() > 0) {
            for (int index = 0; index < bdr.getBxs().size(); index++) {
                if (bdr.getBxs().get(index).getMaxcpm() == 0) {
                    if (cpm >= bdr.getBxs().get(index).getMincpm()) {
                        return bdr.getBxs().get(index).getXs();
                    }
                } else {
                    if (cpm >= bdr.getBxs().get(index).getMincpm() && cpm < bdr.getBxs().get(index).getMaxcpm()) {
                        return bdr.getBxs().get(index).getXs();
                    }
                }
            }
        }
        return 0;

    }

    /**
     * If either ad is null, an empty BiddingReportData comes back with nothing set. A cpm string
     * that fails to parse, or missing ad info, is caught and logged before the setters run, so the
     * result again stays unset.
     */
    public static BiddingReportData buildWinReport(String adwid, UnionRewardVideoAd sucessAd, UnionRewardVideoAd failAd) {
        double report_cpm = 0;
        BiddingReportData biddingReportData = new BiddingReportData();
        if (sucessAd == null || failAd == null) {
            return biddingReportData;
        }
        try {
            double sucess_cpm = Double.parseDouble(sucessAd.getAdInfo().getCpm());
            String sucess_source = sucessAd.getAdInfo().getSource();
            double failed_cpm = Double.parseDouble(failAd.getAdInfo().getCpm());
            String failed_source = failAd.getAdInfo().getSource();
            // The coefficient is chosen by the winner's cpm within the band table of slot adwid.
            double win_coefficient = getWinCoefficient(sucess_cpm, adwid);
            double c = win_coefficient * sucess_cpm;
            int preCpm = 0;


            // Interpolates between the two prices: coefficient 0.3, winner 100 and loser 50 give
            // 30 + 35 = 65.
            report_cpm = c + (1 - win_coefficient) * failed_cpm;
            // RoundingMode.DOWN cuts to two decimals without ever rounding up, so 65.789 becomes
            // 65.78.
            report_cpm = new BigDecimal(report_cpm).setScale(2, RoundingMode.DOWN).doubleValue();
            // A loser ranked "2" keeps the blended price with no stepping or source check.
            if ("2".equals(failAd.getAdInfo().getEcpmRank())) {
                BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况2：第二高的cpm是bidding cpm," + "按公式处理即可,report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm);
            } else {
                BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况1：竞胜且第二高广告位是传统瀑布流广告位，" + "sucess_source=" + sucess_source + " report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm);
                // When the loser's source equals the slot id, the blended price is dropped and the
                // loser's own cpm is reported.
                if (adwid.equals(failAd.getAdInfo().getSource())) {
                    BLogger.d("UAD_BIDDING_LOG", "getWinReportData source相同,不做处理");
                    report_cpm = failed_cpm;
                } else {
                    // The cast drops the decimals before stepping, so 67.8 becomes 67.
                    int integerCpm = (int) report_cpm;

                    // From 1000 up round down to a multiple of 100, below it down to a multiple of 5
                    if (report_cpm >= 1000) {
                        preCpm = integerCpm / 100 * 100;
                    } else {
                        // The last digit picks the step: 67 gives 7, and 7 / 5 is 1, so 67 becomes
                        // 65; 63 becomes 60; at 1000 or more, 1234 becomes 1200.
                        int mod10 = integerCpm % 10;
                        if (mod10 / 5 == 0) {
                            preCpm = integerCpm / 10 * 10;
                        } else {
                            preCpm = integerCpm / 10 * 10 + 5;
                        }
                    }

                    report_cpm = preCpm;
                    // A stepped price above the winner's cpm is never reported; the loser's own
                    // cpm takes its place.
                    if (preCpm > sucess_cpm) {
                        BLogger.d("UAD_BIDDING_LOG", "getWinReportData report_cpm超出边界，不做处理");
                        report_cpm = failed_cpm;
                    }


                }
            }
            biddingReportData.setReportCpm(report_cpm);
            // The reported source is the losing ad's source.
            biddingReportData.setSource(failed_source);
            BLogger.d("UAD_BIDDING_LOG", adwid + " getWinReportData " + "原始failed_cpm=" + failed_cpm + "最终reportCpm=" + report_cpm + " reportSource=" + failed_source);
        } catch (Exception e) {
            Log.e("UAD_BIDDING_LOG", adwid + " getWinReportData error" + e.getMessage());

        }
        return biddingReportData;
    }


    /**
     * Same band search as getWinCoefficient but answers fxs, and buildLossReport looks it up by
     * the loser's cpm rather than the winner's.
     */
    private static double getLossCoefficient(double cpm, String sourceId) {
        AdSetting.Data.As.Bdr bdr = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(sourceId);

        if (bdr != null && bdr.getBxs() != null && bdr.getBxs().size() > 0) {
            for (int index = 0; index < bdr.getBxs().size(); index++) {
                if (bdr.getBxs().get(index).getMaxcpm() == 0) {
                    if (cpm >= bdr.getBxs().get(index).getMincpm()) {
                        return bdr.getBxs().get(index).getFxs();
                    }
                } else {
                    if (cpm >= bdr.getBxs().get(index).getMincpm() && cpm < bdr.getBxs().get(index).getMaxcpm()) {
                        return bdr.getBxs().get(index).getFxs();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Null ads, or a failure before the setters, leave the result empty, as in buildWinReport.
     */
    public static BiddingReportData buildLossReport(String adwid, UnionRewardVideoAd sucessAd, UnionRewardVideoAd failAd) {

        double report_cpm = 0;
        BiddingReportData biddingReportData = new BiddingReportData();
        if (sucessAd == null || failAd == null) {
            return biddingReportData;
        }
        try {
            double sucess_cpm = Double.parseDouble(sucessAd.getAdInfo().getCpm());
            String sucess_source = sucessAd.getAdInfo().getSource();
            double failed_cpm = Double.parseDouble(failAd.getAdInfo().getCpm());
            // This holds the winning ad's source, which is what gets reported unless the random
            // swap below replaces it.
            String failed_source = sucessAd.getAdInfo().getSource();
            double loss_coefficient = getLossCoefficient(failed_cpm, adwid);
            BLogger.d("UAD_BIDDING_NEW_LOG", "新队列bidding，上报cpm的系数=" + loss_coefficient);
            // preCpm3 keeps the raise before truncation as a fallback: winner 100 with coefficient
            // 0.1 gives 110.
            double preCpm3 = sucess_cpm * (1 + loss_coefficient);
            report_cpm = sucess_cpm * (1 + loss_coefficient);
            int preCpm = 0;


            report_cpm = new BigDecimal(report_cpm).setScale(2, RoundingMode.DOWN).doubleValue();
            // A winner ranked "2" keeps the truncated raise with no stepping.
            if ("2".equals(sucessAd.getAdInfo().getEcpmRank())) {
                BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况2：竞胜的cpm是bidding cpm," + "按公式处理即可,report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm);
            } else {
                BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况1：竞胜的cpm是传统瀑布流中的cpm，" + "sucess_source=" + sucess_source + " report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm);
                // When the winner's source equals the slot id and the loser is not from the new
                // bidding queue, the winner's plain cpm is reported.
                if (adwid.equals(failed_source) && !failAd.getAdInfo().isNewQueueBidding()) {
                    BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm source相同,不做处理");
                    report_cpm = sucess_cpm;
                } else {
                    int integerCpm = (int) report_cpm;

                    // From 1000 up round down to a multiple of 100, below it down to a multiple of 5
                    if (report_cpm >= 1000) {
                        preCpm = integerCpm / 100 * 100;
                    } else {
                        int mod10 = integerCpm % 10;
                        if (mod10 / 5 == 0) {
                            preCpm = integerCpm / 10 * 10;
                        } else {
                            preCpm = integerCpm / 10 * 10 + 5;
                        }
                    }

                    report_cpm = preCpm;
                    // A stepped price under the winner's cpm falls back to the untruncated raise.
                    // Example: winner 103 with coefficient 0.01 gives about 104.03, which steps to
                    // 100; since 100 is below 103, about 104.03 is reported.
                    if (preCpm < sucess_cpm) {
                        report_cpm = preCpm3;
                    }
                }
            }

            BLogger.d(failAd.getAdInfo().isNewQueueBidding() ? "UAD_BIDDING_NEW_LOG" : "UAD_BIDDING_LOG", "bidding的source：" + failAd.getAdInfo().getSource() + " reportSource：" + failed_source + " 是否是新队列bidding：" + failAd.getAdInfo().isNewQueueBidding());
            AdSetting.Data.As.Bdr bdr = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(adwid);
            // random lies in [0, 100), so swe works as a percentage: swe 30 swaps the source about
            // 30 times in 100, and swe 100 or more always does.
            double random = Math.random() * 100;
            // bdr is only read after the first two checks pass; without one the source is kept.
            if (failAd.getAdInfo().isNewQueueBidding() && failed_source.equals(failAd.getAdInfo().getSource())
                    && bdr != null && bdr.getSwe() >= random) {
                // chooseRandSource receives the current source, and the id of the source it
                // returns becomes the reported one.
                failed_source = AdTool.getAdTool().getAdxManager().chooseRandSource(failed_source).getId();
                BLogger.d("UAD_BIDDING_NEW_LOG", "新队列bidding，上报source=" + failed_source);
            }
            biddingReportData.setReportCpm(report_cpm);
            biddingReportData.setSource(failed_source);
            BLogger.d(failAd.getAdInfo().isNewQueueBidding() ? "UAD_BIDDING_NEW_LOG" : "UAD_BIDDING_LOG", adwid + " getLossReportCpm " + "原始sucess_cpm=" + sucess_cpm + "最终reportCpm=" + report_cpm + " reportSource=" + failed_source);
        } catch (Exception e) {
            Log.e(!failAd.getAdInfo().isNewQueueBidding() ? "UAD_BIDDING_LOG" : "UAD_BIDDING_NEW_LOG", adwid + " getLossReportCpm error" + e.getMessage());
        }

        return biddingReportData;
    }

}
