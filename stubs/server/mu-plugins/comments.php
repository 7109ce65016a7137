<?php
/*
 * Local site setting (not a stand-in): no comment flood limit, so a user's quick second comment
 * is taken at once. Moderation is switched off by setup.php's options.
 */
add_filter('wp_is_comment_flood', '__return_false', 20);
