/*
 * Fetches real pages from the server's WordPress REST API and feeds them to WordPressJsonParser,
 * checking how each field is mapped. Posts become Post2, categories become Post, comments become
 * Playlist and media become Category. Other tests edit the fetched JSON to show which missing or
 * odd fields yield null and which make the parser throw JSONException for the whole page.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanmeno.kidsvideo.model.Category;
import com.lanmeno.kidsvideo.model.Playlist;
import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The parser on the server's real answers, and on those answers with fields taken away. */
public class WordPressJsonParserTest extends AppTestBase {

    /**
     * Each call makes its own OkHttpClient and runs synchronously; the body must be a JSON array,
     * or the JSONArray constructor throws.
     */
    private static JSONArray get(String path) throws Exception {
        return new JSONArray(new OkHttpClient().newCall(new Request.Builder().url(SERVER + "/wp-json/wp/v2/" + path)
                .build()).execute().body().string());
    }

    private static Post2 parseOne(JSONObject post) throws JSONException {
        // parsePosts only takes arrays, so the single post is wrapped in one and the one result is
        // taken back.
        return WordPressJsonParser.parsePosts(new JSONArray().put(post)).get(0);
    }

    /**
     * Passes only when parsePosts throws JSONException; any other exception still propagates and
     * fails the test.
     */
    private static void assertRefused(JSONArray array) {
        try {
            WordPressJsonParser.parsePosts(array);
            fail("parsed " + array);
        } catch (JSONException expected) {
        }
    }

    @Test
    public void postsFromTheServer() throws Exception {
        // _embed makes WordPress include the author, media and terms in each post, which the
        // parser reads for the author, attachments and category.
        List<Post2> posts = WordPressJsonParser.parsePosts(get("posts?_embed&categories=2"));
        assertEquals(10, posts.size());
        Post2 post = posts.get(1);
        assertEquals("24", post.getId());
        // The title keeps WordPress's HTML entity as it is; the parser does not decode it.
        assertEquals("Teddy&#8217;s Treehouse", post.getTitle());
        assertEquals("11-01-2026", post.getDate());
        assertEquals(SERVER + "/teddys-treehouse/", post.getLink());
        assertEquals("standard", post.getFormat());
        assertEquals(SERVER + "/wp-content/uploads/2026/01/teddys-treehouse.png", post.getAttachments().get(0).getUrl());
        assertEquals("Kids Video Team", post.getAuthor().getName());
        assertTrue(post.getAuthor().getAvatarUrl().contains("s=96"));
        assertEquals(2, post.getCategory().getId());
        assertEquals("Cartoons", post.getCategory().getTitle());
        assertEquals(1, post.getCategoryCount());
        assertTrue(post.getContent().startsWith("<p>Teddy"));
        // Comment counts: post 20 has 2; post 22 has none, and WordPress leaves "replies" out.
        assertEquals(2, posts.get(3).getCommentCount());
        // A post with no comments gets 0 rather than an error, even though "replies" is absent.
        assertEquals("22", posts.get(2).getId());
        assertEquals(0, posts.get(2).getCommentCount());
    }

    /**
     * No featured media, a non-string format and an unreadable date still give a post; an author
     * WordPress will not show, or no terms, refuse the whole page.
     */
    @Test
    public void postsWithMissingFields() throws Exception {
        JSONArray page = get("posts?_embed&categories=3");
        JSONObject post = page.getJSONObject(0);
        // Without featured media the post still has one attachment, and its URL is null.
        post.getJSONObject("_embedded").remove("wp:featuredmedia");
        // A format that is not a string, and a date that cannot be read, each become null instead
        // of failing the post.
        post.put("format", false).put("date", "yesterday");
        Post2 parsed = parseOne(post);
        assertEquals(1, parsed.getAttachments().size());
        assertNull(parsed.getAttachments().get(0).getUrl());
        assertNull(parsed.getFormat());
        assertNull(parsed.getDate());
        assertEquals("Lullaby for the Moon", parsed.getTitle());

        // An embedded author that is an error object makes the whole page fail, not just this
        // post.
        page.getJSONObject(1).getJSONObject("_embedded").put("author", new JSONArray()
                .put(new JSONObject().put("code", "rest_user_cannot_view")));
        assertRefused(page);
        // The page is fetched again because the earlier edits changed the JSON objects in place.
        page = get("posts?_embed&categories=3");
        page.getJSONObject(2).getJSONObject("_embedded").remove("wp:term");
        assertRefused(page);

        // A shortcode WordPress did not render is dropped from the text.
        assertEquals("Sing  along", WordPressJsonParser.stripShortcodes("<p>Sing [gallery ids=\"1,2\"] along</p>"));
    }

    @Test
    public void categoriesAndCommentsFromTheServer() throws Exception {
        List<Post> categories = WordPressJsonParser.parseCategories(get("categories"));
        assertEquals(2, categories.get(0).getId());
        assertEquals("Cartoons", categories.get(0).getTitle());
        assertEquals(12, categories.get(0).getPublishedTime());
        assertEquals("Stories", categories.get(2).getTitle());
        assertEquals(0, categories.get(2).getPublishedTime());

        JSONArray answer = get("comments?post=26");
        Playlist comment = WordPressJsonParser.parseComments(answer).get(0);
        // A comment's getVideoCount holds the id of the post, 26. The thumbnail's URL holds the
        // author name, and its label holds the avatar URL.
        assertEquals(26, comment.getVideoCount());
        assertEquals("Kid Reader", comment.getThumbnail().getUrl());
        assertTrue(comment.getThumbnail().getLabel().contains("s=96"));
        // The description is the rendered HTML as sent, trailing newline included.
        assertEquals("<p>The ending was the best part.</p>\n", comment.getDescription());

        // Without avatars (WordPress's show_avatars off) the comment page is refused.
        answer.getJSONObject(0).remove("author_avatar_urls");
        try {
            WordPressJsonParser.parseComments(answer);
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void mediaKeepsTheFullUrlWithoutAMediumSize() throws Exception {
        // Asking in ascending id order keeps the two images at fixed indices.
        JSONArray media = get("media?parent=26&orderby=id&order=asc");
        media.getJSONObject(1).getJSONObject("media_details").getJSONObject("sizes").remove("medium");
        List<Category> images = WordPressJsonParser.parseMedia(media);
        assertEquals(SERVER + "/wp-content/uploads/2026/01/race-in-cloud-town.png", images.get(0).getName());
        // getName holds the full-size URL and getSlug the medium-size URL. The second image, whose
        // medium size was removed above, gets a null slug.
        assertEquals(SERVER + "/wp-content/uploads/2026/01/race-in-cloud-town-300x188.png", images.get(0).getSlug());
        assertEquals(SERVER + "/wp-content/uploads/2026/01/race-in-cloud-town-sky.png", images.get(1).getName());
        assertNull(images.get(1).getSlug());
    }
}
