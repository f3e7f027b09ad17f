/*
 * Models a city weather payload for Jackson: a city code, a centre point, one observation object
 * and a list of short-term entries. The outer class ignores unknown keys and fixes the output
 * order of its properties. The two static nested DTOs hold the inner objects, and each has its own
 * order list. Every weather value is kept as the string received. Each unit pair (Celsius and
 * Fahrenheit, millimetres and inches, km/h and mph) is two independent fields with no conversion
 * between them. None of these classes carries ORMLite annotations, so none is mapped to a table
 * here.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

/**
 * Only the outer object skips unknown keys; the nested classes lack this annotation, so under
 * default ObjectMapper settings an unexpected key inside observation or a short_term entry makes
 * the read fail. centre_point is missing from the order list, so Jackson writes it after
 * city_code, observation and short_term.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "city_code", "observation", "short_term" })
public class TnWeatherDto implements EntityInterface, Serializable {

    public static final String JSON_ROOT = "twn_weather_city";

    // Version tag for Java serialization of the whole object graph, including the nested DTOs,
    // which implement Serializable too.
    private static final long serialVersionUID = 1L;

    // Kept whole as a LatLng; unlike TnBlockVideoDto, nothing here splits it into separate
    // latitude and longitude fields.
    private LatLng centrePoint;

    private String cityCode;

    // Null when the JSON has no observation key; Jackson builds it through the nested class's
    // implicit no-argument constructor.
    private ObservationDto observation;

    // Must stay static, because Jackson cannot construct a non-static inner class without an
    // enclosing instance. The order list writes both temperatures before the two names, unlike the
    // declaration order.
    @JsonPropertyOrder({ "icon", "icon_caption", "temperature_c", "temperature_f", "name_en", "name_fr" })
    public static class ObservationDto implements EntityInterface, Serializable {

        private static final long serialVersionUID = 1L;

        private String icon;

        private String iconCaption;

        private String nameEn;

        private String nameFr;

        // Kept as a string, so a numeric JSON value such as 21 is held as the text "21" with no
        // rounding or parsing. temperatureFarenheit is read separately and is never derived from
        // it.
        private String temperatureCelsius;

        private String temperatureFarenheit;

        @JsonProperty("icon")
        public String getIcon() {
            return icon;
        }

        @JsonProperty("icon_caption")
        public String getIconCaption() {
            return iconCaption;
        }

        @JsonProperty("name_en")
        public String getNameEn() {
            return nameEn;
        }

        @JsonProperty("name_fr")
        public String getNameFr() {
            return nameFr;
        }

        @JsonProperty("temperature_c")
        public String getTemperatureCelsius() {
            return temperatureCelsius;
        }

        @JsonProperty("temperature_f")
        public String getTemperatureFarenheit() {
            return temperatureFarenheit;
        }

        // Setters carry no annotation and take their JSON names from the matching getters, e.g.
        // "icon_caption" reaches setIconCaption.
        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconCaption(String iconCaption) {
            this.iconCaption = iconCaption;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public void setNameFr(String nameFr) {
            this.nameFr = nameFr;
        }

        public void setTemperatureCelsius(String temperatureCelsius) {
            this.temperatureCelsius = temperatureCelsius;
        }

        public void setTemperatureFarenheit(String temperatureFarenheit) {
            this.temperatureFarenheit = temperatureFarenheit;
        }

    }

    // Each of the 24 properties is named in this list. The written JSON therefore starts with
    // period, timestamp_app_local and period_name. It then gives conditions, then wind, then rain
    // and snow amounts, with the ranges last.
    @JsonPropertyOrder({ "period", "timestamp_app_local", "period_name", "icon", "icon_caption", "temperature_c",
            "temperature_f", "feels_like_c", "feels_like_f", "humidity_percent", "pop_percent", "wind_direction",
            "wind_speed_kmh", "wind_speed_mph", "wind_gust_speed_kmh", "wind_gust_speed_mph", "rain_mm", "rain_in",
            "snow_cm", "snow_in", "rain_range_mm", "rain_range_in", "snow_range_cm", "snow_range_in" })
    public static class ShortTermDto implements EntityInterface, Serializable {

        private static final long serialVersionUID = 1L;

        // Values arrive in unit pairs held in separate fields; setting one member of a pair never
        // changes the other, so code that edits one must keep its partner consistent itself.
        private String feelsLikeCelsius;

        private String feelsLikeFarenheit;

        private String humidityPercent;

        private String icon;

        private String iconCaption;

        // Period and its local timestamp are plain strings; nothing in this class parses them or
        // orders entries by them.
        private String period;

        private String periodName;

        private String popPercent;

        private String rainInches;

        private String rainMillimeters;

        // The range fields are separate strings from the single amounts in rain_in and rain_mm,
        // and no format is imposed on either.
        private String rainRangeInches;

        private String rainRangeMillimeters;

        private String snowCentimeters;

        private String snowInches;

        private String snowRangeCentimeters;

        private String snowRangeInches;

        private String temperatureCelsius;

        private String temperatureFarenheit;

        private String timestampAppLocal;

        private String windDirection;

        // Gust and sustained wind speeds are independent fields, each again split into a km/h and
        // an mph string.
        private String windGustSpeedKilometersPerHour;

        private String windGustSpeedMilesPerHour;

        private String windSpeedKilometersPerHour;

        private String windSpeedMilesPerHour;

        @JsonProperty("feels_like_c")
        public String getFeelsLikeCelsius() {
            return feelsLikeCelsius;
        }

        @JsonProperty("feels_like_f")
        public String getFeelsLikeFarenheit() {
            return feelsLikeFarenheit;
        }

        @JsonProperty("humidity_percent")
        public String getHumidityPercent() {
            return humidityPercent;
        }

        @JsonProperty("icon")
        public String getIcon() {
            return icon;
        }

        @JsonProperty("icon_caption")
        public String getIconCaption() {
            return iconCaption;
        }

        @JsonProperty("period")
        public String getPeriod() {
            return period;
        }

        @JsonProperty("period_name")
        public String getPeriodName() {
            return periodName;
        }

        @JsonProperty("pop_percent")
        public String getPopPercent() {
            return popPercent;
        }

        @JsonProperty("rain_in")
        public String getRainInches() {
            return rainInches;
        }

        @JsonProperty("rain_mm")
        public String getRainMillimeters() {
            return rainMillimeters;
        }

        @JsonProperty("rain_range_in")
        public String getRainRangeInches() {
            return rainRangeInches;
        }

        @JsonProperty("rain_range_mm")
        public String getRainRangeMillimeters() {
            return rainRangeMillimeters;
        }

        @JsonProperty("snow_cm")
        public String getSnowCentimeters() {
            return snowCentimeters;
        }

        @JsonProperty("snow_in")
        public String getSnowInches() {
            return snowInches;
        }

        @JsonProperty("snow_range_cm")
        public String getSnowRangeCentimeters() {
            return snowRangeCentimeters;
        }

        @JsonProperty("snow_range_in")
        public String getSnowRangeInches() {
            return snowRangeInches;
        }

        @JsonProperty("temperature_c")
        public String getTemperatureCelsius() {
            return temperatureCelsius;
        }

        @JsonProperty("temperature_f")
        public String getTemperatureFarenheit() {
            return temperatureFarenheit;
        }

        @JsonProperty("timestamp_app_local")
        public String getTimestampAppLocal() {
            return timestampAppLocal;
        }

        @JsonProperty("wind_direction")
        public String getWindDirection() {
            return windDirection;
        }

        @JsonProperty("wind_gust_speed_kmh")
        public String getWindGustSpeedKilometersPerHour() {
            return windGustSpeedKilometersPerHour;
        }

        @JsonProperty("wind_gust_speed_mph")
        public String getWindGustSpeedMilesPerHour() {
            return windGustSpeedMilesPerHour;
        }

        @JsonProperty("wind_speed_kmh")
        public String getWindSpeedKilometersPerHour() {
            return windSpeedKilometersPerHour;
        }

        @JsonProperty("wind_speed_mph")
        public String getWindSpeedMilesPerHour() {
            return windSpeedMilesPerHour;
        }

        public void setFeelsLikeCelsius(String feelsLikeCelsius) {
            this.feelsLikeCelsius = feelsLikeCelsius;
        }

        public void setFeelsLikeFarenheit(String feelsLikeFarenheit) {
            this.feelsLikeFarenheit = feelsLikeFarenheit;
        }

        public void setHumidityPercent(String humidityPercent) {
            this.humidityPercent = humidityPercent;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconCaption(String iconCaption) {
            this.iconCaption = iconCaption;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }

        public void setPopPercent(String popPercent) {
            this.popPercent = popPercent;
        }

        public void setRainInches(String rainInches) {
            this.rainInches = rainInches;
        }

        public void setRainMillimeters(String rainMillimeters) {
            this.rainMillimeters = rainMillimeters;
        }

        public void setRainRangeInches(String rainRangeInches) {
            this.rainRangeInches = rainRangeInches;
        }

        public void setRainRangeMillimeters(String rainRangeMillimeters) {
            this.rainRangeMillimeters = rainRangeMillimeters;
        }

        public void setSnowCentimeters(String snowCentimeters) {
            this.snowCentimeters = snowCentimeters;
        }

        public void setSnowInches(String snowInches) {
            this.snowInches = snowInches;
        }

        public void setSnowRangeCentimeters(String snowRangeCentimeters) {
            this.snowRangeCentimeters = snowRangeCentimeters;
        }

        public void setSnowRangeInches(String snowRangeInches) {
            this.snowRangeInches = snowRangeInches;
        }

        public void setTemperatureCelsius(String temperatureCelsius) {
            this.temperatureCelsius = temperatureCelsius;
        }

        public void setTemperatureFarenheit(String temperatureFarenheit) {
            this.temperatureFarenheit = temperatureFarenheit;
        }

        public void setTimestampAppLocal(String timestampAppLocal) {
            this.timestampAppLocal = timestampAppLocal;
        }

        public void setWindDirection(String windDirection) {
            this.windDirection = windDirection;
        }

        public void setWindGustSpeedKilometersPerHour(String windGustSpeedKilometersPerHour) {
            this.windGustSpeedKilometersPerHour = windGustSpeedKilometersPerHour;
        }

        public void setWindGustSpeedMilesPerHour(String windGustSpeedMilesPerHour) {
            this.windGustSpeedMilesPerHour = windGustSpeedMilesPerHour;
        }

        public void setWindSpeedKilometersPerHour(String windSpeedKilometersPerHour) {
            this.windSpeedKilometersPerHour = windSpeedKilometersPerHour;
        }

        public void setWindSpeedMilesPerHour(String windSpeedMilesPerHour) {
            this.windSpeedMilesPerHour = windSpeedMilesPerHour;
        }

    }

    // Entries keep the order of the JSON array; the field stays null, not empty, when short_term
    // is absent.
    private List<ShortTermDto> shortTerm;

    // No-argument constructor that Jackson uses before calling the setters.
    public TnWeatherDto() {

    }

    @JsonProperty("centre_point")
    public LatLng getCentrePoint() {
        return centrePoint;
    }

    @JsonProperty("city_code")
    public String getCityCode() {
        return cityCode;
    }

    @JsonProperty("observation")
    public ObservationDto getObservation() {
        return observation;
    }

    @JsonProperty("short_term")
    public List<ShortTermDto> getShortTerm() {
        return shortTerm;
    }

    // The name appears on both accessors, so a rename must change both; two different names would
    // split centre_point into two separate properties.
    @JsonProperty("centre_point")
    public void setCentrePoint(LatLng centrePoint) {
        this.centrePoint = centrePoint;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setObservation(ObservationDto observation) {
        this.observation = observation;
    }

    // Stores the given list itself, so later changes to that list show through getShortTerm.
    public void setShortTerm(List<ShortTermDto> shortTerm) {
        this.shortTerm = shortTerm;
    }

}
