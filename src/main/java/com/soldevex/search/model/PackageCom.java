/*
 * Read-only holder of a courier lookup reply; each Auto entry carries one courier code, and no
 * code here sets these fields.
 */
package com.soldevex.search.model;

/**
 * kuaidi100 autoComNum reply: the number and the couriers whose numbers look like it.
 */
public class PackageCom {
    private String num;
    private Auto[] auto;

    public String getNum() {
        return num;
    }

    public Auto[] getAuto() {
        return auto;
    }

    public static class Auto {
        private String comCode;

        public String getComCode() {
            return comCode;
        }
    }
}
