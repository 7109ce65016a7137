/*
 * Converts arrays from a WordPress REST response into the app's model objects, one object per
 * element and in the same order. parsePosts reads each post together with its _embedded author,
 * featured media, replies and terms. parseComments, parseMedia and parseCategories copy flat
 * fields into Playlist, Category and Post objects. A missing required key throws JSONException,
 * which ends the whole call without returning a partial list, whereas an unparsable date or a
 * missing medium image size is only logged.
 */
package com.lanmeno.kidsvideo.util;

import com.lanmeno.kidsvideo.model.Attachment;
import com.lanmeno.kidsvideo.model.Author;
import com.lanmeno.kidsvideo.model.Category;
import com.lanmeno.kidsvideo.model.Playlist;
import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.model.Thumbnail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class WordPressJsonParser {

    // Reduces the HTML to its text and removes [shortcode] tags
    public static String stripShortcodes(String str) {
        // The regex runs on decoded text, and its non-greedy match removes each bracket pair
        // separately, so "Hi [a] and [b]" becomes "Hi  and ".
        return Jsoup.parse(str).text()
                .replaceAll("\\[(.*?)\\]","");
    }

    public static List<Post2> parsePosts(JSONArray array) throws JSONException
    {
        List<Post2> posts = new ArrayList<>();
        for(int i = 0; i < array.length();i++)
        {
            JSONObject json = array.getJSONObject(i);
            Post2 post = new Post2();
            // The numeric id is read as an int and stored as a string.
            post.setId(String.valueOf(json.getInt("id")));
            post.setContent(json.getJSONObject("content").getString("rendered"));
            post.setTitle(json.getJSONObject("title").getString("rendered"));
            post.setExcerpt(json.getJSONObject("excerpt").getString("rendered"));

            // The date is converted from the API form to day-month-year with dashes; if parsing
            // fails, the post keeps no date and the loop continues.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date date = simpleDateFormat.parse(json.getString("date"));
                post.setDate(displayDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            post.setLink(json.getString("link"));

            // get throws if the key is absent, and the format is stored only when the value is a
            // string.
            if (json.get("format") instanceof String)
                post.setFormat(json.getString("format"));

            List<Attachment> attachments = new ArrayList<>();
            Attachment attachment = new Attachment();
            JSONObject _embedded = json.getJSONObject("_embedded");

            JSONArray array_media = _embedded.optJSONArray("wp:featuredmedia");

            // Only the first featured media item's source_url is used; with no media, the
            // attachment keeps no URL but is still added as the single list entry.
            if (array_media != null)
                attachment.setUrl(array_media.getJSONObject(0).getString("source_url"));
            // The comment count is the length of the first array under replies, or 0 when the key
            // is absent.
            post.setCommentCount(_embedded.has("replies") ? _embedded.getJSONArray("replies").getJSONArray(0).length() : 0);
            attachments.add(attachment);
            post.setAttachments(attachments);

            Author author = new Author();
            // Only the first embedded author is read, and the avatar URL is taken from the "96"
            // key.
            JSONObject array_author = _embedded.getJSONArray("author").getJSONObject(0);
            author.setId(array_author.getString("id"));
            author.setName(array_author.getString("name"));
            author.setAvatarUrl(array_author.getJSONObject("avatar_urls").getString("96"));
            post.setAuthor(author);

            // The first group under wp:term is treated as the categories; the post takes the first
            // term's id and name, and its count is the group size, so an empty group throws.
            JSONArray array_category = _embedded.getJSONArray("wp:term").getJSONArray(0);
            if (array_category != null) {
                Post cat = new Post();
                cat.setId(array_category.getJSONObject(0).getLong("id"));
                cat.setTitle(array_category.getJSONObject(0).getString("name"));
                post.setCategory(cat);
                post.setCategoryCount(array_category.length());
            }

            posts.add(post);
        }
        return posts;
    }

    public static List<Playlist> parseComments(JSONArray array) throws JSONException
    {
        List<Playlist> comments = new ArrayList<>();
        for (int i=0; i < array.length(); i++)
        {
            JSONObject json = array.getJSONObject(i);
            Playlist comment = new Playlist();
            // Fields are mapped as follows: post id goes to videoCount, author id to the thumbnail
            // size, author_name to its URL and the 96 avatar to its label.
            comment.setId(json.getLong("id"));
            comment.setVideoCount(json.getLong("post"));
            Thumbnail thumbnail = new Thumbnail();
            thumbnail.setSize(json.getLong("author"));
            thumbnail.setUrl(json.getString("author_name"));
            thumbnail.setLabel(json.getJSONObject("author_avatar_urls").getString("96"));
            comment.setThumbnail(thumbnail);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date date = simpleDateFormat.parse(json.getString("date"));
                // The formatted day-month-year date is stored as the title.
                comment.setTitle(displayDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            comment.setDescription(json.getJSONObject("content").getString("rendered"));
            comments.add(comment);
        }

        return comments;
    }

    public static List<Category> parseMedia(JSONArray array) throws JSONException
    {
        List<Category> categories = new ArrayList<>();
        for (int i=0; i < array.length(); i++)
        {
            JSONObject json = array.getJSONObject(i);
            Category category = new Category();
            // The full-size source_url becomes the name, and the medium size URL becomes the slug.
            category.setName(json.getString("source_url"));

            // Any failure along this lookup chain is logged, the slug is left unset, and the item
            // is still added.
            try {
                category.setSlug(json.getJSONObject("media_details").getJSONObject("sizes").getJSONObject("medium").getString("source_url"));
            }
            catch (Exception e)
            {
                timber.log.Timber.e(e.getMessage());
            }

            categories.add(category);
        }

        return categories;
    }

    public static List<Post> parseCategories(JSONArray array) throws JSONException
    {
        List<Post> categories = new ArrayList<>();
        for (int i=0; i < array.length(); i++)
        {
            Post post = new Post();
            JSONObject json = array.getJSONObject(i);
            // Fields are mapped as follows: name goes to the title, description to the thumbnail,
            // and the numeric count to publishedTime.
            post.setId(json.getLong("id"));
            post.setTitle(json.getString("name"));
            post.setThumbnail(json.getString("description"));
            post.setPublishedTime(json.getLong("count"));
            categories.add(post);
        }
        return categories;
    }
}
