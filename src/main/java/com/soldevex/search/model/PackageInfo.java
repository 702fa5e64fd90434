/*
 * Read-only holder of a parcel tracking reply, with nested TrackData entries for each step.
 */
package com.soldevex.search.model;

/**
 * kuaidi100 query reply: status "200" with the track entries, newest first, or another status
 * with a message.
 */
public class PackageInfo {
    /**
     * A string, so success is tested against "200" rather than the number 200.
     */
    private String status;
    private String message;
    private String com;
    private String nu;
    private TrackData[] data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCom() {
        return com;
    }

    public String getNu() {
        return nu;
    }

    public TrackData[] getData() {
        return data;
    }

    public static class TrackData {
        private String context;
        private String ftime;

        /**
         * Builds an entry from text alone; its ftime stays null.
         */
        public TrackData(String context) {
            this.context = context;
        }

        public String getContext() {
            return context;
        }

        public String getFtime() {
            return ftime;
        }
    }
}
