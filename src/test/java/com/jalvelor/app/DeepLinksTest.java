/*
 * Checks how DeepLinks turns incoming links into URLs the WebView may load. Http and https links
 * on the app's hosts and their subdomains pass through unchanged. The jalvelor custom scheme
 * becomes query flags on the main web origin, with the link's own query appended. The tm_deep_link
 * extra is tried when the intent's data gives no URL. Colony and tool ids are percent-encoded into
 * the query.
 */
package com.jalvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    private static String map(String link) {
        return DeepLinks.webUrlFromUri(Uri.parse(link));
    }

    @Test
    public void webLinksPassOnlyForTheAppsHostsAndTheirSubdomains() {
        assertEquals("https://play.boardhub.example/x?y=1", map("https://play.boardhub.example/x?y=1"));
        assertEquals("http://boardhub-alt.example/", map("http://boardhub-alt.example/"));
        // This host merely begins with the app's domain, so matching must test the end of the
        // whole host, not its start.
        assertNull(map("https://boardhub.example.evil.example/"));
        // notboardhub.example ends with the domain text but is not a subdomain, so the match has
        // to sit on a dot boundary.
        assertNull(map("https://notboardhub.example/"));
        assertNull(map("ftp://boardhub.example/"));
    }

    @Test
    public void customSchemeMapsToTheWebOriginKeepingTheQuery() {
        // The path avalon becomes openAvalon=1, which is placed ahead of the link's own seat=3.
        assertEquals("https://boardhub.example/?openAvalon=1&seat=3", map("jalvelor://open/avalon?seat=3"));
        // The scheme is matched without regard to case, and a bare open path adds no flag, so only
        // the link's query is kept.
        assertEquals("https://boardhub.example/?colony=c1&openColony=1", map("JALVELOR://open?colony=c1&openColony=1"));
    }

    @Test
    public void theExtraIsUsedWhenTheDataDoesNotMap() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/"))
                .putExtra("tm_deep_link", "jalvelor://avalon");
        assertEquals("https://boardhub.example/?openAvalon=1", DeepLinks.webUrlFromIntent(intent));
        assertNull(DeepLinks.webUrlFromIntent(new Intent().putExtra("tm_deep_link", "https://elsewhere.example/")));
    }

    @Test
    public void colonyLobbyAliasesAndEncodedIds() {
        // A null id, an empty id, lobby and public_home all name the lobby colony.
        for (String lobby : new String[]{null, "", "lobby", "public_home"}) {
            assertEquals("https://boardhub.example/?colony=lobby&openColony=1", DeepLinks.httpsColony(lobby));
        }
        // The & and = are percent-encoded, so an id cannot add query parameters of its own.
        assertEquals("https://boardhub.example/?colony=a%26b%3D1&openColony=1", DeepLinks.httpsColony("a&b=1"));
        assertEquals("https://boardhub.example/?tab=tools&tool=x%26y", DeepLinks.httpsOpenTool("x&y"));
    }
}
