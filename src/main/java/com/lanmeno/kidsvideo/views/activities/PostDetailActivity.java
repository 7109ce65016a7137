package com.lanmeno.kidsvideo.views.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;

/**
 * Shows the post passed in the "post_parse" extra: cover image, title, date, author and content
 * with its shortcodes stripped; the comments button opens CommentsActivity for it.
 */
public class PostDetailActivity extends BaseActivity {

    Post2 post;

    private CharSequence fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(html);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        post = getIntent().getParcelableExtra("post_parse");
        // Posts without featured media carry one attachment whose url is null, which loads nothing.
        Picasso.with(this).load(post.getAttachments().get(0).getUrl()).into((ImageView) findViewById(R.id.cover_photo));
        ((TextView) findViewById(R.id.post_title)).setText(fromHtml(post.getTitle()));
        ((TextView) findViewById(R.id.post_date)).setText(post.getDate());
        ((TextView) findViewById(R.id.post_author)).setText(post.getAuthor().getName());
        // The HTML becomes its text (without the style block a rendered [gallery] brings), then
        // leftover shortcodes such as [gallery ids="1,2"] are dropped.
        ((TextView) findViewById(R.id.post_content)).setText(WordPressJsonParser.stripShortcodes(post.getContent()));

        findViewById(R.id.comments_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostDetailActivity.this, CommentsActivity.class);
                intent.putExtra("post_parse", post);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
