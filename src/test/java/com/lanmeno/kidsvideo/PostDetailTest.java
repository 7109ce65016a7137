/*
 * Checks PostDetailActivity against a real post that is fetched from the server and parsed the way
 * the app parses posts. The post travels as the parcelable post_parse extra. The test reads the
 * title, date, author and content views, then clicks the comments button and expects
 * CommentsActivity to start with the same post.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;
import com.lanmeno.kidsvideo.views.activities.CommentsActivity;
import com.lanmeno.kidsvideo.views.activities.PostDetailActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PostDetailTest extends AppTestBase {

    /** The post as the app parses it from the server's wp/v2/posts?_embed answer. */
    static Post2 fetchPost(int id) throws Exception {
        // Fetches synchronously with a plain OkHttp client. include narrows the answer to the
        // given id, and _embed adds linked data such as the author to each post.
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(SERVER + "/wp-json/wp/v2/posts?_embed&include=" + id).build()).execute().body().string();
        // If the answer holds no post, get(0) throws IndexOutOfBoundsException and the test fails
        // at this point rather than in the activity.
        return WordPressJsonParser.parsePosts(new JSONArray(json)).get(0);
    }

    private static String text(PostDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** post 26 (its [gallery] rendered by WordPress) shown with title, date, author and text. */
    @Test
    public void showsThePostAndOpensItsComments() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("post_parse", fetchPost(26));
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        assertEquals("Race in Cloud Town", text(detail, R.id.post_title));
        assertEquals("12-01-2026", text(detail, R.id.post_date));
        assertEquals("Kids Video Team", text(detail, R.id.post_author));
        String content = text(detail, R.id.post_content);
        // Only the start and the end of the content are checked, and a failure prints the whole
        // text as its message.
        assertTrue(content, content.startsWith("Race in Cloud Town is a cartoon for the whole family."));
        assertTrue(content, content.endsWith("Pictures from the race:"));

        detail.findViewById(R.id.comments_button).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets the post object itself, matched here by its id as a string.
        assertEquals("26", ((Post2) comments.getParcelableExtra("post_parse")).getId());
    }
}
