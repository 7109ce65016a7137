/*
 * Loads a post's comments page by page and posts new comments, reporting both to a playlist view
 * by carrying comment data in Playlist and Thumbnail objects. Each request checks that a view is
 * attached, shows loading and hands a callback to ApiClient. Every callback re-checks attachment
 * before touching the view, because the view may detach while the request is in flight. Fetched
 * comment arrays are parsed by WordPressJsonParser, while the single comment returned after
 * posting is mapped field by field here.
 */
package com.lanmeno.kidsvideo.presenter;

import okhttp3.ResponseBody;

import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Playlist;
import com.lanmeno.kidsvideo.model.Thumbnail;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.base.BasePresenter;
import com.lanmeno.kidsvideo.contract.PlaylistContract;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPresenter extends BasePresenter<PlaylistContract.PlaylistView> {

    private ApiClient api;

    public CommentPresenter(ApiClient api) {
        this.api = api;
    }

    /**
     * Sends the playlist's video count and description to createComment. Unauthorized and network
     * outcomes reach the view through showPlaylistUpdate with false, while parse failures go to
     * showError.
     */
    private void postComment(String authHeader, Playlist playlist) {
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();
        api.createComment(authHeader,
                playlist.getVideoCount(),
                playlist.getDescription(),
                new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onUnauthorized() {
                        if (!isViewAttached()) {
                            return;
                        }
                        view.hideLoading();
                        view.showPlaylistUpdate(false, null, "Unauthorized");
                    }

                    @Override
                    public void onSuccess(ResponseBody result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        view.hideLoading();
                        try {
                            // A ResponseBody can be read only once, so it is read and parsed into
                            // an object here. A body that is not a JSON object throws and goes to
                            // the catch below.
                            JSONObject jsonObject = new JSONObject(result.string());
                            // An error response carries a "code" field
                            if (jsonObject.has("code")) {
                                String message = jsonObject.getString("message");
                                view.showPlaylistUpdate(false, null, message);
                            } else {
                                // The created comment is copied onto a new Playlist: id goes to
                                // the id and post to the video count. The author id, author name
                                // and the avatar under key "96" go to the thumbnail's size, url
                                // and label.
                                Playlist playlist = new Playlist();
                                playlist.setId(jsonObject.getLong("id"));
                                playlist.setVideoCount(jsonObject.getLong("post"));

                                Thumbnail thumbnail = new Thumbnail();
                                thumbnail.setSize(jsonObject.getLong("author"));
                                thumbnail.setUrl(jsonObject.getString("author_name"));
                                thumbnail.setLabel(jsonObject.getJSONObject("author_avatar_urls").getString("96"));
                                playlist.setThumbnail(thumbnail);
                                // Both formats use the default time zone, so the day is kept when
                                // a value in yyyy-MM-dd'T'HH:mm:ss form is rewritten as
                                // dd-MM-yyyy. A date that fails to parse leaves the title unset,
                                // and the update is still reported as a success.
                                SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
                                try {
                                    Date date = sourceFormat.parse(jsonObject.getString("date"));
                                    playlist.setTitle(targetFormat.format(date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                playlist.setDescription(jsonObject.getJSONObject("content").getString("rendered"));
                                view.showPlaylistUpdate(true, playlist, null);
                            }
                        } catch (Exception e) {
                            view.showError(e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        if (!isViewAttached()) {
                            return;
                        }
                        view.hideLoading();
                        view.showPlaylistUpdate(false, null, error.getMessage());
                    }
                });
    }

    /**
     * Fetches one page of comments. A non-empty result shows them. An empty result signals
     * completion only on page 1, so an empty later page just hides loading.
     */
    private void fetchComments(String postId, Integer page, Integer num_per_page) {
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();
        api.getComments(postId, page, num_per_page, new ResponseCallback<ResponseBody>() {
            @Override
            public void onUnauthorized() {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                view.showError("Unauthorized");
            }

            @Override
            public void onSuccess(ResponseBody result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                try {
                    JSONArray jsonArray = new JSONArray(result.string());
                    List<Playlist> playlists = WordPressJsonParser.parseComments(jsonArray);
                    if (playlists.size() > 0) {
                        view.showPlaylists(playlists);
                    } else {
                        // page is unboxed for this comparison, so a null page throws here and is
                        // reported through the catch block.
                        if (page == 1) {
                            view.showCompleted();
                        }
                    }
                } catch (Exception e) {
                    view.showError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                view.showError(error.getMessage());
            }
        });
    }

    public void loadComments(String postId) {
        fetchComments(postId, 1, 10);
    }

    public void submitComment(String authHeader, Playlist playlist) {
        postComment(authHeader, playlist);
    }

    /**
     * A null page size falls back to 10, so loadCommentsPage(id, 3, null) requests page 3 with 10
     * per page. loadComments is the same call with page 1.
     */
    public void loadCommentsPage(String postId, Integer page, Integer num_per_page) {
        int perPage = num_per_page == null ? 10 : num_per_page;
        fetchComments(postId, page, perPage);
    }
}
