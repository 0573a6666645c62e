package Tools;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Plain GET requests; the body comes back as text.
 */
public final class JsonHttpClient {

	public static String getJson(String address) {
		if (!address.contains("://")) address = "https://" + address;
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(address.replace(" ", "%20"))).GET().build();
			return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			return null;
		}
	}

} // End of class JsonHttpClient
