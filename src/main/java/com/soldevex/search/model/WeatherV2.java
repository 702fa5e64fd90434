package com.soldevex.search.model;

import java.util.List;

/**
 * Weather of one city: now, air quality, and one entry a day from today on.
 */
public class WeatherV2 {
    private String city;
    private Realtime realtime;
    private Pm25 pm25;
    private List<Weathers> weathers;

    public String getCity() {
        return city;
    }

    public Realtime getRealtime() {
        return realtime;
    }

    public Pm25 getPm25() {
        return pm25;
    }

    public List<Weathers> getWeathers() {
        return weathers;
    }

    public static class Realtime {
        private String weather;
        private String temp;

        public String getWeather() {
            return weather;
        }

        public String getTemp() {
            return temp;
        }
    }

    public static class Pm25 {
        private String aqi;
        private String pm25;
        private String quality;

        public String getAqi() {
            return aqi;
        }

        public String getPm25() {
            return pm25;
        }

        public String getQuality() {
            return quality;
        }
    }

    public static class Weathers {
        private String date;
        private String week;
        private String weather;
        private String temp_day_c;
        private String temp_night_c;

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemp_day_c() {
            return temp_day_c;
        }

        public String getTemp_night_c() {
            return temp_night_c;
        }
    }
}
