<?php
// Router for `php -S 127.0.0.1:PORT -t /usr/share/wordpress router.php` (started by start.sh).
// Matches by path only, whatever host the request named: the YouTube, Facebook and Instagram
// stand-ins, files under /wp-content/ from the scratch folder, WordPress's own static files, and
// everything else through Debian's WordPress with the scratch config.
$path = rawurldecode(parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH));

if ($path === '/youtube/v3/search') {
    require __DIR__ . '/youtube.php';
    return true;
}
if (preg_match('#^/v2\.12/([^/]+)/posts$#', $path, $m)) {
    $pageId = $m[1];
    require __DIR__ . '/facebook.php';
    return true;
}
if (preg_match('#^/v1/users/([^/]+)/media/recent/?$#', $path, $m)) {
    $userId = $m[1];
    require __DIR__ . '/instagram.php';
    return true;
}

if (strpos($path, '/wp-content/') === 0) {
    $root = realpath(__DIR__ . '/.run/wp-content');
    $file = realpath($root . substr($path, strlen('/wp-content')));
    if ($file === false || strpos($file, $root . '/') !== 0 || !is_file($file)) {
        http_response_code(404);
        return true;
    }
    header('Content-Type: ' . mime_content_type($file));
    header('Content-Length: ' . filesize($file));
    readfile($file);
    return true;
}

if ($path !== '/' && is_file($_SERVER['DOCUMENT_ROOT'] . $path) && substr($path, -4) !== '.php') {
    return false;
}

// What index.php, wp-blog-header.php and wp-load.php do, with the scratch config in place of
// Debian's wp-config.php (which only reads /etc/wordpress/config-*.php).
$_SERVER['SCRIPT_NAME'] = '/index.php';
$_SERVER['PHP_SELF'] = '/index.php';
$_SERVER['SCRIPT_FILENAME'] = $_SERVER['DOCUMENT_ROOT'] . '/index.php';
define('WP_USE_THEMES', true);
require __DIR__ . '/.run/wp-config.php';
require ABSPATH . 'wp-settings.php';
wp();
require ABSPATH . WPINC . '/template-loader.php';
return true;
