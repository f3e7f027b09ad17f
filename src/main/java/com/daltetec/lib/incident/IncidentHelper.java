/*
 * Maps traffic incidents to drawable resources and display text. Two parallel lookups turn an
 * incident type string and an IncidentSeverity into either a map-pin drawable or a general icon
 * drawable, and getSeverityLevel can supply that enum from a raw numeric severity.
 * filterBySeverity and isHighPriority select incidents by numeric severity and type, and
 * buildIncidentTitle joins an incident's type, highway, location and direction into one string.
 * Throughout, a smaller numeric severity means a more severe incident. Every method is static and
 * none reads or writes shared state; the only field is the public staticMapUrl string.
 */
package com.daltetec.lib.incident;

import com.daltetec.lib.R;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members and no instance fields, so every lookup is called on the class itself.
 */
public final class IncidentHelper {

    /**
     * Resolves the map-pin drawable for an incident. The user-generated flag is checked first and
     * wins over any type; otherwise the lowercased type picks a pin family, and the level picks
     * red for MAJOR, orange for MODERATE and grey for anything else. For example, ("Snow",
     * MODERATE, false) becomes "snow" and returns the orange snow pin. toLowerCase runs before the
     * flag is checked, so a null type throws NullPointerException even for user-generated
     * incidents, and a null level throws from the enum switch.
     */
    public static int getMapPinIcon(String type, IncidentSeverity level, boolean isUserGenerated) {
        int resourceId;
        // Lowercasing makes every comparison below case-insensitive, so "Accident" and "ACCIDENT"
        // reach the same branch; a literal added to the chain must be written in lower case or it
        // can never match.
        String mappedType = type.toLowerCase();

        // User-generated incidents get the ugc pin family whatever their type, and the early
        // return skips the whole type chain.
        if (isUserGenerated) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_ugc_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_ugc_orange;
                    break;
                // default covers LOW and any other IncidentSeverity constant, so grey is the
                // fallback colour in every switch of this method.
                default:
                    resourceId = R.drawable.ic_mappin_ugc_grey;
                    break;
            }

            return resourceId;
        }

        // Branches are tested in order with equals, so a type string matches at most one branch; a
        // type listed twice would only ever reach the first.
        if (mappedType.equals("accident")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_accident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_accident_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_accident_grey;
                    break;
            }
        }
        else if (mappedType.equals("work")) {
            switch (level) {
                case MAJOR:
                    // The "work" type draws from the construction pin family.
                    resourceId = R.drawable.ic_mappin_construction_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_construction_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_construction_grey;
                    break;
            }
        }
        else if (mappedType.equals("warning")) {
            // warning, obstruction, cms, disabledvehicle, brushfire, fire, animal and weather all
            // resolve to the same generic incident pins as the final else, so removing one of
            // these branches would leave that type's pin unchanged.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("obstruction")){
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("cms")){
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("roadclosure")) {
            // Road closures use a single pin and level is never read on this branch, so every
            // severity, including a null one, returns the same drawable.
            resourceId = R.drawable.ic_mappin_roadclosure;
        }
        else if (mappedType.equals("plannedevent")) {
            // Planned events use the events pin family.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_events_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_events_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_events_grey;
                    break;
            }
        }
        else if (mappedType.equals("injuryaccident")) {
            // injuryaccident shares the accident pins with "accident", so the two types look
            // identical on the map.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_accident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_accident_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_accident_grey;
                    break;
            }
        }
        else if (mappedType.equals("disabledvehicle")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("user_reported")) {
            // A "user_reported" type gets the ugc pins even when isUserGenerated is false; the
            // spaced spelling "user reported" further down maps to the same pins.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_ugc_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_ugc_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_ugc_grey;
                    break;
            }
        }
        else if (mappedType.equals("brushfire")) {
			switch (level) {
				case MAJOR:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_red;
					break;
				case MODERATE:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_orange;
					break;
				default:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_grey;
					break;
			}
		}
        else if (mappedType.equals("fire")) {
			switch (level) {
				case MAJOR:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_red;
					break;
				case MODERATE:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_orange;
					break;
				default:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_grey;
					break;
			}
		}
        else if (mappedType.equals("animal")) {
			switch (level) {
				case MAJOR:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_red;
					break;
				case MODERATE:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_orange;
					break;
				default:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_grey;
					break;
			}
		}
        else if (mappedType.equals("weather")) {
			switch (level) {
				case MAJOR:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_red;
					break;
				case MODERATE:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_orange;
					break;
				default:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_grey;
					break;
			}
		}
        else if (mappedType.equals("sigalert")) {
            // Each case assigns the same blue police pin, so sigalert ignores severity here,
            // whereas getIconResource gives sigalert red, orange and grey variants; a null level
            // still throws from the switch.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_police_on_scene_blue;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_police_on_scene_blue;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_police_on_scene_blue;
                    break;
            }
        }
        else if (mappedType.equals("wind")) {
			// Wind has its own weather pin family coloured by severity.
			switch (level) {
				case MAJOR:
                    resourceId = R.drawable.ic_mappin_weather_windy_red;
					break;
				case MODERATE:
                    resourceId = R.drawable.ic_mappin_weather_windy_orange;
					break;
				default:
                    resourceId = R.drawable.ic_mappin_weather_windy_grey;
					break;
			}
		}
        else if (mappedType.equals("snow")) {
			switch (level) {
				case MAJOR:
                    resourceId = R.drawable.ic_mappin_weather_snow_red;
					break;
				case MODERATE:
                    resourceId = R.drawable.ic_mappin_weather_snow_orange;
					break;
				default:
                    resourceId = R.drawable.ic_mappin_weather_snow_grey;
					break;
			}
		}
        else if (mappedType.equals("flooding")) {
			// Flooding uses its own red, orange and grey pins.
			switch (level) {
			case MAJOR:
                resourceId = R.drawable.ic_mappin_flooding_red;
				break;
			case MODERATE:
                resourceId = R.drawable.ic_mappin_flooding_orange;
				break;
			default:
                resourceId = R.drawable.ic_mappin_flooding_grey;
				break;
			}
		}
        else if (mappedType.equals("fog")) {
			switch (level) {
			case MAJOR:
                resourceId = R.drawable.ic_mappin_weather_fog_red;
				break;
			case MODERATE:
                resourceId = R.drawable.ic_mappin_weather_fog_orange;
				break;
			default:
                resourceId = R.drawable.ic_mappin_weather_fog_grey;
				break;
			}
		}
        else if (mappedType.equals("user reported")) {
			// Same ugc pins as the underscored "user_reported" branch, so both spellings of the
			// type render alike.
			switch (level) {
			case MAJOR:
                resourceId = R.drawable.ic_mappin_ugc_red;
				break;
			case MODERATE:
                resourceId = R.drawable.ic_mappin_ugc_orange;
				break;
			default:
                resourceId = R.drawable.ic_mappin_ugc_grey;
				break;
			}
		}
        else if (mappedType.equals("policeradar")) {
            // Every level gives the same blue radar pin, unlike getIconResource, which colours
            // radar icons by severity.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_radar_blue;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_radar_blue;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_radar_blue;
                    break;
            }
        }
        else if (mappedType.equals("icy")) {
            // The "icy" type draws from the ice-rain pin family.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_weather_ice_rain_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_weather_ice_rain_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_weather_ice_rain_grey;
                    break;
            }
        }
        else if (mappedType.equals("heavyrain")) {
            // The "heavyrain" type uses the heavy-rain pins.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_weather_heavy_rain_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_weather_heavy_rain_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_weather_heavy_rain_grey;
                    break;
            }
        }
        else if (mappedType.equals("visibility")) {
            // The "visibility" type uses the visibility weather pins.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_mappin_weather_visibility_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_mappin_weather_visibility_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_mappin_weather_visibility_grey;
                    break;
            }
        }
        else {
			// Any type not listed above, including an empty string, falls back to the generic
			// incident pin coloured by severity.
			switch (level) {
				case MAJOR:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_red;
					break;
				case MODERATE:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_orange;
					break;
				default:
                    resourceId = R.drawable.ic_mappin_generic_mappin_incident_grey;
					break;
			}
		}

        // Each branch of the chain assigns resourceId on every path, so a new type needs a branch
        // that does the same before reaching this return.
        return resourceId;
    }

    /**
     * Follows the same type and severity dispatch as getMapPinIcon but returns the icon drawables
     * instead of pins, so a new type needs a branch in both chains to stay consistent. The null
     * behaviour matches: the type is lowercased before the user-generated check, and the switch on
     * level throws on null.
     */
    public static int getIconResource(String type, IncidentSeverity level, boolean isUserGenerated) {
        int resourceId;
        String mappedType = type.toLowerCase();

        // User-generated incidents take the user_generated icon family by severity and skip every
        // type check.
        if (isUserGenerated) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_user_generated_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_user_generated_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_user_generated_grey;
                    break;
            }

            return resourceId;
        }

        // For example, ("Accident", MAJOR, false) lowercases to "accident" and returns the red
        // accident icon.
        if (mappedType.equals("accident")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.accident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.accident_orange;
                    break;
                default:
                    resourceId = R.drawable.accident_grey;
                    break;
            }
        }
        else if (mappedType.equals("work")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.construction_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.construction_orange;
                    break;
                default:
                    resourceId = R.drawable.construction_grey;
                    break;
            }
        }
        else if (mappedType.equals("warning")) {
            // warning, obstruction, cms, disabledvehicle, brushfire, fire, animal and weather
            // share the generic incident icons also used by the final else.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.generic_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.generic_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.generic_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("obstruction")){
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.generic_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.generic_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.generic_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("cms")){
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.generic_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.generic_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.generic_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("roadclosure")) {
            // Road closures have one icon; level is not read here, so the result is the same for
            // every severity.
            resourceId = R.drawable.ic_incident_road_closure;
        }
        else if (mappedType.equals("plannedevent")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.event_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.event_orange;
                    break;
                default:
                    resourceId = R.drawable.event_grey;
                    break;
            }
        }
        else if (mappedType.equals("injuryaccident")) {
            // injuryaccident reuses the accident icons, matching its treatment in the pin lookup.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.accident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.accident_orange;
                    break;
                default:
                    resourceId = R.drawable.accident_grey;
                    break;
            }
        }
        else if (mappedType.equals("disabledvehicle")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.generic_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.generic_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.generic_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("user_reported")) {
            // The "user_reported" type maps to the user-generated icons even when the flag is
            // false.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_user_generated_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_user_generated_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_user_generated_grey;
                    break;
            }
        }
        else if (mappedType.equals("brushfire")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.generic_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.generic_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.generic_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("fire")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.generic_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.generic_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.generic_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("animal")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.generic_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.generic_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.generic_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("weather")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.generic_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.generic_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.generic_incident_grey;
                    break;
            }
        }
        else if (mappedType.equals("sigalert")) {
            // Unlike the pin lookup, sigalert varies with severity here: red, orange and grey
            // police-on-scene icons.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.police_on_scene_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.police_on_scene_orange;
                    break;
                default:
                    resourceId = R.drawable.police_on_scene_grey;
                    break;
            }
        }
        else if (mappedType.equals("wind")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.wind_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.wind_orange;
                    break;
                default:
                    resourceId = R.drawable.wind_grey;
                    break;
            }
        }
        else if (mappedType.equals("snow")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.snow_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.snow_orange;
                    break;
                default:
                    resourceId = R.drawable.snow_grey;
                    break;
            }
        }
        else if (mappedType.equals("flooding")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.flooding_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.flooding_orange;
                    break;
                default:
                    resourceId = R.drawable.flooding_grey;
                    break;
            }
        }
        else if (mappedType.equals("fog")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.fog_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.fog_orange;
                    break;
                default:
                    resourceId = R.drawable.fog_grey;
                    break;
            }
        }
        else if (mappedType.equals("user reported")) {
            // Spaced spelling of the user-reported type, mapped to the same user-generated icons
            // as "user_reported".
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ic_user_generated_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ic_user_generated_orange;
                    break;
                default:
                    resourceId = R.drawable.ic_user_generated_grey;
                    break;
            }
        }
        else if (mappedType.equals("policeradar")) {
            // Radar icons are coloured by severity here, while the pin lookup always returns the
            // blue radar pin.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.radar_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.radar_orange;
                    break;
                default:
                    resourceId = R.drawable.radar_grey;
                    break;
            }
        }
        else if (mappedType.equals("icy")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.ice_rain_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.ice_rain_orange;
                    break;
                default:
                    resourceId = R.drawable.ice_rain_grey;
                    break;
            }
        }
        else if (mappedType.equals("heavyrain")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.heavy_rain_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.heavy_rain_orange;
                    break;
                default:
                    resourceId = R.drawable.heavy_rain_grey;
                    break;
            }
        }
        else if (mappedType.equals("visibility")) {
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.visibility_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.visibility_orange;
                    break;
                default:
                    resourceId = R.drawable.visibility_grey;
                    break;
            }
        }
        else {
            // Unlisted types, including an empty string, fall back to the generic incident icon
            // coloured by severity.
            switch (level) {
                case MAJOR:
                    resourceId = R.drawable.generic_incident_red;
                    break;
                case MODERATE:
                    resourceId = R.drawable.generic_incident_orange;
                    break;
                default:
                    resourceId = R.drawable.generic_incident_grey;
                    break;
            }
        }

        return resourceId;
    }

    /**
     * Buckets a numeric severity where smaller numbers are more severe: 8 or below is MAJOR, 9 to
     * 14 is MODERATE, and anything above 14 is LOW. For example, 3 gives MAJOR, 12 gives MODERATE
     * and 15 gives LOW; zero and negative values also land in MAJOR.
     */
    public static IncidentSeverity getSeverityLevel(int severity) {
        if (severity <= 8) {
            return IncidentSeverity.MAJOR;
        } else if (severity > 8 && severity <= 14) {
            return IncidentSeverity.MODERATE;
        }
        // Reached only for severities of 15 or more.
        return IncidentSeverity.LOW;
    }

    /**
     * Keeps incidents whose numeric severity is at or below sliderProgress, so raising the slider
     * admits less severe incidents. When areAutomaticSettingsOn is false, incidents of type
     * "work", compared ignoring case, are dropped as well. sliderProgress is unboxed when
     * compared, so a null value throws NullPointerException: with automatic settings on this
     * happens before the loop, otherwise only once a non-empty list is iterated.
     */
    public static List<IncidentExtended> filterBySeverity(List<IncidentExtended> incidents, Integer sliderProgress, boolean areAutomaticSettingsOn) {

        // A fresh list is filled on the filtering path, so the caller's list is never modified
        // there.
        List<IncidentExtended> finalList = new ArrayList<>();

        // With automatic settings on and the slider at 20, the input list itself is returned, not
        // a copy, and no incident's severity is tested at all.
        if (areAutomaticSettingsOn && sliderProgress == 20) {
            return incidents;
        }

        // For slider 10 with automatic settings off and incidents (3, accident), (7, Work), (12,
        // accident), only (3, accident) survives: 7 passes the severity test but is a work type,
        // and 12 exceeds the slider.
        for (IncidentExtended incident : incidents) {
            if (incident.getSeverity() <= sliderProgress) {
                if (areAutomaticSettingsOn) {
                    finalList.add(incident);
                }
                else {
                    // getType must be non-null here because equalsIgnoreCase is called on its
                    // result.
                    if (!incident.getType().equalsIgnoreCase("work")) {
                        finalList.add(incident);
                    }
                }
            }
        }

        return finalList;
    }

    /**
     * High priority means severity 4 or below, or a type of "roadclosure" ignoring case at any
     * severity: a road closure of severity 18 qualifies, an accident of severity 5 does not. The
     * severity test runs first and short-circuits, so getType is only read when severity is above
     * 4.
     */
    public static boolean isHighPriority(IncidentExtended incident) {
        return incident.getSeverity() <= 4 || incident.getType().equalsIgnoreCase("roadclosure");
    }

    /**
     * Builds a display title from type, highway, location and direction. When all four are
     * non-empty after trimming they are joined in one fixed format; otherwise each present part is
     * appended in turn with its own separator. Type and location pass through TextCleaner.clean,
     * while highway and direction are only trimmed, and direction is upper-cased as well.
     */
    public static String buildIncidentTitle(IncidentExtended incident) {
        String title = TextCleaner.clean(incident.getType()).trim();
        // Null highway, location and direction become empty strings, so the emptiness checks below
        // treat absent and whitespace-only values alike.
        String highway = incident.getHighway() != null ? incident.getHighway().trim() : "";
        String location = incident.getLocationDescription() != null ? TextCleaner.clean(incident.getLocationDescription()).trim() : "";
        String direction = incident.getDirection() != null ? incident.getDirection().toUpperCase().trim() : "";

        if (!title.isEmpty() && !highway.isEmpty() && !location.isEmpty() && !direction.isEmpty()) {
            // For "Accident", "I-5", "Main St" and "n" this yields "Accident - I-5 & Main St - N".
            title = String.format("%s - %s & %s - %s", title, highway, location, direction);

            // Tidy separator runs containing doubled spaces in the formatted string: "-  &  -"
            // collapses to " - ", "-  & " to "- ", and " &  -" to " -".
            title = title.replace("-  &  -", " - ");
            title = title.replace("-  & ", "- ");
            title = title.replace(" &  -", " -");

            return title;
        }

        if (title == "") {
            title = "";
        }

        // This path runs when at least one of the four parts is empty. A highway follows the type
        // after " - ", so "Fire" with highway "I-5" becomes "Fire - I-5".
        if (!highway.isEmpty()) {
            title = String.format("%s - %s", title, highway);
        }

        // Location joins a highway with " & " but follows the type directly with " - ": "Fire",
        // "I-5", "Oak Rd" gives "Fire - I-5 & Oak Rd", while "Fire" with only "Oak Rd" gives "Fire
        // - Oak Rd".
        if (!location.isEmpty() && !highway.isEmpty()) {
            title = String.format("%s & %s", title, location);
        }
        else if (!location.isEmpty()) {
            title = String.format("%s - %s", title, location);
        }

        // Direction is always added with " - ", so "Fire", location "Oak Rd" and direction "S"
        // give "Fire - Oak Rd - S"; with an empty type and only direction "N" the result is " -
        // N", starting with the separator.
        if (!direction.isEmpty()) {
            title = String.format("%s - %s", title, direction);
        }

        return title;
    }

    /**
     * Base address of the Google Static Maps API, held as a public static field that callers read
     * directly rather than through a method.
     */
    public static String staticMapUrl = "http://maps.googleapis.com/maps/api/staticmap";
}
