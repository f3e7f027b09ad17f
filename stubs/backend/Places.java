// Stands in for Google's Places autocomplete and details and its geocoding service, which cannot be
// reached here: answers under /maps/api in the JSON those services give, from the made-up places of
// data/places.json. Text matches a place when each of its words occurs in the place's name, its
// address or the names of its address components (as "Ontario"), in any case; reverse geocoding
// gives the address of the place nearest to the point.
package backend;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places implements HttpHandler {

    private final JsonNode seed;

    Places() throws IOException {
        seed = BackendServer.MAPPER.readTree(BackendServer.readSeed("places.json"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = BackendServer.query(exchange);
        ObjectNode answer;
        if (path.equals("/maps/api/place/autocomplete/json")) {
            answer = autocomplete(query.get("input"), query.get("location"));
        } else if (path.equals("/maps/api/place/details/json")) {
            answer = details(query.get("reference"));
        } else if (path.equals("/maps/api/geocode/json")) {
            answer = geocode(query.get("address"), query.get("latlng"));
        } else {
            BackendServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BackendServer.send(exchange, 200, "application/json", BackendServer.MAPPER.writeValueAsBytes(answer));
    }

    /** Predictions for the places that match the input, the nearest to the location (if any) first. */
    private ObjectNode autocomplete(String input, String location) {
        if (input == null) {
            return status("INVALID_REQUEST");
        }
        List<JsonNode> found = matching(input);
        final LatLng near = latLng(location);
        if (near != null) {
            Collections.sort(found, new Comparator<JsonNode>() {
                @Override
                public int compare(JsonNode a, JsonNode b) {
                    return Double.compare(Routing.distance(near, position(a)), Routing.distance(near, position(b)));
                }
            });
        }
        ObjectNode answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        ArrayNode predictions = answer.putArray("predictions");
        for (JsonNode place : found) {
            predictions.addObject().put("description", place.get("name").asText() + ", " + place.get("street").asText() + ", "
                    + place.get("city").asText() + ", " + place.get("province").asText() + ", " + place.get("countryName").asText())
                    .put("reference", place.get("id").asText());
        }
        return answer;
    }

    private ObjectNode details(String reference) {
        if (reference == null) {
            return status("INVALID_REQUEST");
        }
        for (JsonNode place : seed) {
            if (place.get("id").asText().equals(reference)) {
                ObjectNode answer = status("OK");
                result(answer.putObject("result").put("name", place.get("name").asText()), place);
                return answer;
            }
        }
        return status("NOT_FOUND");
    }

    /**
     * By address: the places that match it; by latlng ("lat,lng"): the address of the nearest
     * place, at the point asked about.
     */
    private ObjectNode geocode(String address, String latlng) {
        List<JsonNode> found;
        LatLng point = latLng(latlng);
        if (address != null) {
            found = matching(address);
        } else if (point != null) {
            found = new ArrayList<JsonNode>();
            for (JsonNode place : seed) {
                if (found.isEmpty() || Routing.distance(point, position(place)) < Routing.distance(point, position(found.get(0)))) {
                    found = Collections.singletonList(place);
                }
            }
        } else {
            return status("INVALID_REQUEST");
        }
        ObjectNode answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        ArrayNode results = answer.putArray("results");
        for (JsonNode place : found) {
            ObjectNode result = results.addObject();
            result(result, place);
            if (address == null) {
                result.with("geometry").with("location").put("lat", point.getLatitude()).put("lng", point.getLongitude());
            }
            ArrayNode components = result.putArray("address_components");
            String street = place.get("street").asText();
            int space = street.indexOf(' ');
            component(components, street.substring(0, space), street.substring(0, space), "street_number");
            component(components, street.substring(space + 1), street.substring(space + 1), "route");
            component(components, place.get("city").asText(), place.get("city").asText(), "locality");
            component(components, place.get("provinceName").asText(), place.get("province").asText(), "administrative_area_level_1");
            component(components, place.get("countryName").asText(), place.get("country").asText(), "country");
            component(components, place.get("postalCode").asText(), place.get("postalCode").asText(), "postal_code");
        }
        return answer;
    }

    /** The places whose name, address and address components' names hold every word of the text. */
    private List<JsonNode> matching(String text) {
        List<JsonNode> found = new ArrayList<JsonNode>();
        String[] words = text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        for (JsonNode place : seed) {
            String about = (place.get("name").asText() + " " + formattedAddress(place) + " " + place.get("provinceName").asText()
                    + " " + place.get("country").asText()).toLowerCase(Locale.ROOT);
            boolean all = false;
            for (String word : words) {
                if (!word.isEmpty()) {
                    all = about.contains(word);
                    if (!all) {
                        break;
                    }
                }
            }
            if (all) {
                found.add(place);
            }
        }
        return found;
    }

    private static void result(ObjectNode result, JsonNode place) {
        result.put("formatted_address", formattedAddress(place));
        result.putObject("geometry").putObject("location").put("lat", place.get("lat").asDouble()).put("lng", place.get("lng").asDouble());
    }

    private static void component(ArrayNode components, String longName, String shortName, String type) {
        components.addObject().put("long_name", longName).put("short_name", shortName).putArray("types").add(type);
    }

    private static String formattedAddress(JsonNode place) {
        return place.get("street").asText() + ", " + place.get("city").asText() + ", " + place.get("province").asText() + " "
                + place.get("postalCode").asText() + ", " + place.get("countryName").asText();
    }

    private static LatLng position(JsonNode place) {
        return new LatLng(place.get("lat").asDouble(), place.get("lng").asDouble());
    }

    /** "lat,lng", or null. */
    private static LatLng latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static ObjectNode status(String status) {
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.put("status", status);
        return answer;
    }
}
