package com.lorneza.data;

import java.util.List;

/**
 * Daily cost and channel lines for the chart's CBX and TDX indexes, one DataBean per trading day.
 * CBX reads mid, sky, peo and gra; TDX reads the channel bands; a positive dirCost / dirCh marks
 * that line as rising on that day.
 */
public class GkpResponse {

    public int code;

    public String msg;

    public List<DataBean> data;

    public static class DataBean {

        public long time;

        public double mid;
        public double sky;
        public double peo;
        public double gra;

        public int dirCost1;
        public int dirCost2;
        public int dirCost3;
        public int dirCost4;

        public double midCh;
        public double upCh;
        public double lowCh;
        public double upUpCh;
        public double lowLowCh;

        public int dirCh1;
        public int dirCh2;
        public int dirCh3;
        public int dirCh4;
        public int dirCh5;

        public double getMid() {
            return mid;
        }

        public double getSky() {
            return sky;
        }

        public double getPeo() {
            return peo;
        }

        public double getGra() {
            return gra;
        }

        public int getDirCost1() {
            return dirCost1;
        }

        public int getDirCost2() {
            return dirCost2;
        }

        public int getDirCost3() {
            return dirCost3;
        }

        public int getDirCost4() {
            return dirCost4;
        }

        public double getMidCh() {
            return midCh;
        }

        public double getUpCh() {
            return upCh;
        }

        public double getLowCh() {
            return lowCh;
        }

        public double getUpUpCh() {
            return upUpCh;
        }

        public double getLowLowCh() {
            return lowLowCh;
        }

        public int getDirCh1() {
            return dirCh1;
        }

        public int getDirCh2() {
            return dirCh2;
        }

        public int getDirCh3() {
            return dirCh3;
        }

        public int getDirCh4() {
            return dirCh4;
        }

        public int getDirCh5() {
            return dirCh5;
        }
    }
}
