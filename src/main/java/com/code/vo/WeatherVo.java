/*
 * Maps a weather reply with an int status and a data block holding a wendu string and a list of
 * forecasts that each keep only a type string. It stands alone rather than extending
 * BaseResulttVo.
 */
package com.code.vo;

import java.util.List;

/**
 * Reply of the weather service (WEATHER_PRE); status 200 is a valid answer.
 */
public class WeatherVo {

    /**
     * An int, so a reply without it reads 0 and fails a check for 200.
     */
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String wendu;
        private List<Forecast> forecast;

        public String getWendu() {
            return wendu;
        }

        public void setWendu(String wendu) {
            this.wendu = wendu;
        }

        public List<Forecast> getForecast() {
            return forecast;
        }

        public void setForecast(List<Forecast> forecast) {
            this.forecast = forecast;
        }
    }

    /**
     * Keeps only type; any other forecast fields in the reply are not held.
     */
    public static class Forecast {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
