<?php
// Installs and seeds the local WordPress on a fresh database (run by start.sh, base URL as argument):
// the reader user, the Cartoons, Songs and Stories categories with their posts, images and comments;
// and draws the stand-in images the data/ files name.
$base = $argv[1];
$_SERVER['HTTP_HOST'] = parse_url($base, PHP_URL_HOST) . ':' . parse_url($base, PHP_URL_PORT);
$_SERVER['REQUEST_URI'] = '/';
$_SERVER['SERVER_PROTOCOL'] = 'HTTP/1.1';
define('WP_INSTALLING', true);
require __DIR__ . '/.run/wp-config.php';
require ABSPATH . 'wp-settings.php';
require_once ABSPATH . 'wp-admin/includes/upgrade.php';
require_once ABSPATH . 'wp-admin/includes/image.php';

add_filter('pre_wp_mail', '__return_false');

// A plain PNG: one colour, a lighter disc and a darker band.
function draw_png($file, $width, $height, $seed)
{
    $img = imagecreatetruecolor($width, $height);
    list($r, $g, $b) = sscanf(substr(md5($seed), 0, 6), '%2x%2x%2x');
    imagefill($img, 0, 0, imagecolorallocate($img, $r, $g, $b));
    imagefilledellipse($img, (int) ($width / 2), (int) ($height / 2), (int) ($height * 0.6), (int) ($height * 0.6),
        imagecolorallocate($img, (int) (($r + 510) / 3), (int) (($g + 510) / 3), (int) (($b + 510) / 3)));
    imagefilledrectangle($img, 0, (int) ($height * 0.8), $width, $height,
        imagecolorallocate($img, (int) ($r / 2), (int) ($g / 2), (int) ($b / 2)));
    imagepng($img, $file);
    imagedestroy($img);
}

function add_image($postId, $title, $date)
{
    $upload = wp_upload_dir(str_replace('-', '/', substr($date, 0, 7)));
    wp_mkdir_p($upload['path']);
    $file = $upload['path'] . '/' . sanitize_title($title) . '.png';
    draw_png($file, 640, 400, $title);
    $id = wp_insert_attachment([
        'guid' => $upload['url'] . '/' . basename($file),
        'post_mime_type' => 'image/png',
        'post_title' => $title,
        'post_status' => 'inherit',
        'post_date' => $date,
        'post_date_gmt' => $date,
    ], $file, $postId);
    wp_update_attachment_metadata($id, wp_generate_attachment_metadata($id, $file));
    return $id;
}

$install = wp_install('Kids Video', 'admin', 'admin@example.com', true, '', wp_generate_password(24));
$adminId = $install['user_id'];
wp_update_user(['ID' => $adminId, 'display_name' => 'Kids Video Team', 'nickname' => 'Kids Video Team']);

// The sample post, page and privacy page of a fresh install (none has a featured image).
foreach (get_posts(['post_type' => 'any', 'post_status' => 'any', 'numberposts' => -1]) as $p) {
    wp_delete_post($p->ID, true);
}

update_option('blogdescription', 'Cartoons, songs and stories for kids');
update_option('comment_moderation', 0);
update_option('comment_previously_approved', 0);
update_option('default_comment_status', 'open');
update_option('timezone_string', 'UTC');
update_option('gmt_offset', 0);
global $wp_rewrite;
$wp_rewrite->set_permalink_structure('/%postname%/');
flush_rewrite_rules(false);

$readerId = wp_insert_user([
    'user_login' => 'reader',
    'user_pass' => 'reader-pass-1',
    'user_email' => 'reader@example.com',
    'display_name' => 'Kid Reader',
    'nickname' => 'Kid Reader',
    'first_name' => 'Kid',
    'last_name' => 'Reader',
    'role' => 'subscriber',
]);

$categories = [];
foreach ([
    'Cartoons' => 'Funny cartoons to watch together',
    'Songs' => 'Sing-along songs and rhymes',
    'Stories' => 'Bedtime stories',
] as $name => $description) {
    $categories[$name] = wp_insert_term($name, 'category', ['description' => $description])['term_id'];
}

// [title, says "rainbow"]; oldest first.
$posts = [
    'Cartoons' => [
        ['Bunny and the Big Carrot', true],
        ['The Sleepy Dragon', false],
        ['Captain Kitty Sails Away', true],
        ['Robo Pals Build a Bridge', true],
        ['The Lost Little Penguin', true],
        ['Dino Day at the Park', false],
        ["Owl's Night Adventure", true],
        ['Super Snail Saves the Day', true],
        ['The Magic Paintbrush', true],
        ["Froggy's Puddle Party", false],
        ["Teddy's Treehouse", true],
        ['Race in Cloud Town', true],
    ],
    'Songs' => [
        ['Sing Along: All the Colours', true],
        ['The Counting Song', false],
        ['Lullaby for the Moon', true],
    ],
];
$comments = [
    'I loved this one!',
    'My little brother watched it three times.',
    'So funny, we laughed a lot.',
    'Can you make another one like this?',
    'The colours are so pretty.',
    'This is my favourite!',
    'We sang along in the car.',
    'Great for bedtime.',
    'My class watched it today.',
    'Please make more episodes!',
    'The ending was the best part.',
    'We want to see the next one.',
];
$guests = ['Mia', 'Leo', 'Grandma Rose'];

$day = strtotime('2026-01-01 10:00:00');
$commentTime = $day;
$index = 0;
$ids = [];
foreach ($posts as $category => $list) {
    foreach ($list as $i => list($title, $rainbow)) {
        $date = gmdate('Y-m-d H:i:s', $day);
        $newestCartoon = $category === 'Cartoons' && $i === count($list) - 1;
        $content = '<p>' . esc_html($title) . ' is a ' . strtolower(rtrim($category, 's')) . ' for the whole family.'
            . ($rainbow ? ' At the end everybody looks up and sees a big rainbow in the sky.' : '')
            . '</p><p>Watch it together and tell us in the comments what you liked best!</p>';
        $postId = wp_insert_post([
            'post_title' => $title,
            'post_content' => $content,
            'post_status' => 'publish',
            'post_author' => $adminId,
            'post_date' => $date,
            'post_date_gmt' => $date,
            'post_category' => [$categories[$category]],
            'comment_status' => 'open',
        ], true);
        set_post_thumbnail($postId, add_image($postId, $title, $date));
        if ($newestCartoon) {
            $gallery = [];
            foreach (['Sky', 'Clouds', 'Finish Line'] as $picture) {
                $gallery[] = add_image($postId, "$title - $picture", $date);
            }
            wp_update_post(['ID' => $postId, 'post_content' => $content
                . "\n<p>Pictures from the race:</p>\n[gallery ids=\"" . implode(',', $gallery) . '" columns="3"]']);
        }
        $count = $newestCartoon ? 12 : $index % 3;
        for ($c = 0; $c < $count; $c++) {
            $commentTime = max($commentTime, $day) + 3600;
            $byReader = $c % 2 === 1;
            $guest = $guests[($index + $c) % count($guests)];
            wp_insert_comment([
                'comment_post_ID' => $postId,
                'comment_content' => $comments[($index + $c) % count($comments)],
                'comment_author' => $byReader ? 'Kid Reader' : $guest,
                'comment_author_email' => $byReader ? 'reader@example.com' : strtolower(str_replace(' ', '.', $guest)) . '@example.com',
                'user_id' => $byReader ? $readerId : 0,
                'comment_approved' => 1,
                'comment_date' => gmdate('Y-m-d H:i:s', $commentTime),
                'comment_date_gmt' => gmdate('Y-m-d H:i:s', $commentTime),
            ]);
        }
        $ids[$category][] = $postId;
        $day += 86400;
        $index++;
    }
}

// Images and videos the YouTube, Facebook and Instagram stand-ins' data files point at: plain PNGs,
// and media/clip.mp4 (2 s, H.264 baseline, made with ffmpeg) for every video.
foreach (glob(__DIR__ . '/data/*.json') as $data) {
    preg_match_all('#/wp-content/stubs/([a-z0-9-]+)\.(png|mp4)#', file_get_contents($data), $m, PREG_SET_ORDER);
    foreach ($m as list(, $name, $type)) {
        if ($type === 'png') {
            draw_png(WP_CONTENT_DIR . "/stubs/$name.png", 480, 360, $name);
        } else {
            copy(__DIR__ . '/media/clip.mp4', WP_CONTENT_DIR . "/stubs/$name.mp4");
        }
    }
}

echo 'reader user id ' . $readerId . "\n";
echo 'categories ' . json_encode($categories) . "\n";
echo 'posts ' . json_encode($ids) . "\n";
