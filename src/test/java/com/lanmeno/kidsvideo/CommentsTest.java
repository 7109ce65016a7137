/*
 * Opens CommentsActivity on posts parsed from the test server the way the app's category lists
 * parse them. It checks how the activity lists, pages and posts comments. The logged-out test
 * checks that the newest comment sits nearest the input, that scrolling down fetches the older
 * page in place, and that posting is blocked with a toast. The logged-in test first gets a real
 * token from the server and stores it in both the shared preferences and the ApplicationMain
 * fields. It then posts a comment, expects it at the top under the stored user's name, and expects
 * a bad token to produce a toast while the input stays usable.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmeno.kidsvideo.application.ApplicationMain;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.model.Thumbnail;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;
import com.lanmeno.kidsvideo.views.activities.CommentsActivity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTestBase {

    private final ApplicationMain app = (ApplicationMain) RuntimeEnvironment.getApplication();

    @Test
    public void loggedOutListsNewestNearInputAndPagesButCannotPost() throws Exception {
        CommentsActivity activity = open(post(2, "26"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Post 26 of category 2 has 12 comments in all. The first page is taken as loaded once at
        // least 10 rows exist.
        await(() -> list.getAdapter().getItemCount() >= 10);
        // Running the main looper lets the RecyclerView lay out, so view holders for positions 0
        // and 1 exist before text() and getTop are read.
        frame();
        assertEquals("The ending was the best part.", text(list, 0, R.id.comment));
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 is the newest comment, yet its top is below row 1's, so the list draws its
        // newest entry at the bottom, next to the input.
        assertTrue(newest.getTop() > list.findViewHolderForAdapterPosition(1).itemView.getTop());
        // Bringing position 9, the last of the first page, into view is what triggers the fetch of
        // the remaining 2 comments, for 12 in all.
        list.scrollToPosition(9);
        frame();
        await(() -> list.getAdapter().getItemCount() == 12);
        frame();
        // The older page is added where the reader is; the list does not jump back to the newest.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        EditText input = activity.findViewById(R.id.post_comment);
        // Without a token, the input is disabled and shows the login_required string as its text
        // instead of a hint.
        assertFalse(input.isEnabled());
        assertEquals(activity.getString(R.string.login_required), input.getText().toString());
        activity.findViewById(R.id.comment_button).performClick();
        assertEquals("Login To Comment", ShadowToast.getTextOfLatestToast());

        // Post 32 in category 3 has no comments, so the activity must reveal its no_comments view
        // instead of an empty list.
        CommentsActivity empty = open(post(3, "32"));
        await(() -> empty.findViewById(R.id.no_comments).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedInPostsWithTokenAndToastsRefusalKeepingInputOpen() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // The login runs through the real API, so the token comes from the server and later posts
        // are checked against it.
        ApiClient.getInstance(app).requestToken("reader", "reader-pass-1", callback(answer));
        await(() -> answer.get() != null);
        String token = new JSONObject(answer.get()).getString("token");
        Thumbnail user = new Thumbnail();
        user.setUrl("Kid Reader");
        // commit is synchronous, so the token and user are in the preferences before the activity
        // is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", token)
                .putString("user", new Gson().toJson(user)).commit();
        // The in-memory fields are set too, so the test does not depend on when ApplicationMain
        // reads the preferences.
        app.token = token;
        app.user = user;

        CommentsActivity activity = open(post(3, "36"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        EditText input = activity.findViewById(R.id.post_comment);
        String mine = "We sang it at bedtime " + System.nanoTime();
        input.setText(mine);
        activity.findViewById(R.id.comment_button).performClick();
        // frame runs inside the condition because the new row only appears after the main looper
        // binds the adapter change.
        await(() -> { frame(); return mine.equals(text(list, 0, R.id.comment)); });
        assertEquals("Kid Reader", text(list, 0, R.id.person_name));

        // Only the in-memory token is replaced, so the next post is sent with a value the server
        // refuses.
        app.token = "not-a-token";
        input.setText("Refused " + System.nanoTime());
        activity.findViewById(R.id.comment_button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // After a refusal the input stays enabled, so the reader can edit and resend without
        // reopening the screen.
        assertTrue(input.isEnabled());
    }

    private CommentsActivity open(Post2 post) {
        // The activity reads its post from the post_parse extra, which carries a Parcelable Post2.
        Intent intent = new Intent(app, CommentsActivity.class).putExtra("post_parse", post);
        // setup runs create, start, resume and visible, so the first comment request has already
        // been issued when this returns.
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    /** The post as the app's lists hold it: a category page parsed by WordPressJsonParser. */
    private Post2 post(long category, String id) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // Reads the first 10 posts of the category, page 1. An id beyond that page ends in the
        // AssertionError below.
        ApiClient.getInstance(app).getPosts(category, 1, 10, callback(answer));
        await(() -> answer.get() != null);
        for (Post2 post : WordPressJsonParser.parsePosts(new JSONArray(answer.get())))
            if (post.getId().equals(id))
                return post;
        throw new AssertionError("no post " + id);
    }

    /**
     * Every outcome stores a non-null string: the body, the exception text, or "401". The await in
     * the callers therefore ends on failure too, and the later JSON parse then fails loudly.
     */
    private static ResponseCallback<ResponseBody> callback(AtomicReference<String> answer) {
        return new ResponseCallback<ResponseBody>() {
            public void onSuccess(ResponseBody response) {
                try { answer.set(response.string()); } catch (Exception e) { answer.set(e.toString()); }
            }
            public void onError(Throwable throwable) { answer.set(throwable.toString()); }
            public void onUnauthorized() { answer.set("401"); }
        };
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the position has no laid-out holder, so await conditions can poll it
        // without a NullPointerException.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static void frame() {
        // Advances the main looper by 50 ms of fake time and runs what falls due, which stands in
        // for one frame of layout and animation.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
