<?php
// Stand-in for the Facebook Graph API v2.12 page posts edge (GET /v2.12/{page-id}/posts), which
// can't be reached from here. Answers a page's posts (by id or user name, $pageId from router.php)
// from data/facebook.json, newest first, with the requested fields, paged by limit (default 25)
// and the "after" cursor; paging.next is a full URL back to this server.
header('Content-Type: application/json; charset=UTF-8');

function facebook_error($status, $code, $message)
{
    http_response_code($status);
    echo json_encode(['error' => ['message' => $message, 'type' => 'OAuthException', 'code' => $code]]);
}

if (empty($_GET['access_token'])) {
    return facebook_error(400, 190, 'An access token is required to request this resource.');
}
$data = json_decode(file_get_contents(__DIR__ . '/data/facebook.json'), true);
$page = null;
foreach ($data['pages'] as $candidate) {
    if ($candidate['id'] === $pageId || $candidate['username'] === $pageId) {
        $page = $candidate;
    }
}
if ($page === null) {
    return facebook_error(404, 803, "(#803) Some of the aliases you requested do not exist: $pageId");
}

$posts = $page['posts'];
usort($posts, function ($a, $b) {
    return strcmp($b['created_time'], $a['created_time']);
});
$limit = max(1, min(100, (int) ($_GET['limit'] ?? 25)));
$start = 0;
if (!empty($_GET['after'])) {
    $after = base64_decode($_GET['after']);
    foreach ($posts as $i => $post) {
        if ($post['id'] === $after) {
            $start = $i + 1;
        }
    }
}
$pagePosts = array_slice($posts, $start, $limit);

// Field names as asked (e.g. "likes.summary(true)" is the field likes, with its summary).
$fields = [];
foreach (explode(',', $_GET['fields'] ?? 'message,created_time,id') as $spec) {
    $fields[preg_split('/[.{]/', trim($spec))[0]] = strpos($spec, 'summary(true)') !== false;
}
$base = 'http://' . $_SERVER['HTTP_HOST'];
$items = [];
foreach ($pagePosts as $post) {
    $item = ['id' => $post['id']];
    foreach ($fields as $field => $summary) {
        if ($field === 'likes' || $field === 'comments') {
            $item[$field] = ['data' => []];
            if ($summary) {
                $item[$field]['summary'] = ['total_count' => $post[$field]];
            }
        } elseif ($field === 'full_picture' || $field === 'source') {
            if (isset($post[$field])) {
                $item[$field] = $base . $post[$field];
            }
        } elseif (isset($post[$field])) {
            $item[$field] = $post[$field];
        }
    }
    $items[] = $item;
}

$answer = ['data' => $items];
if ($items) {
    $cursor = function ($post) {
        return base64_encode($post['id']);
    };
    $answer['paging'] = ['cursors' => ['before' => $cursor($pagePosts[0]), 'after' => $cursor(end($pagePosts))]];
    if ($start + $limit < count($posts)) {
        $query = $_GET;
        unset($query['before']);
        $query['after'] = $cursor(end($pagePosts));
        $answer['paging']['next'] = $base . '/v2.12/' . rawurlencode($pageId) . '/posts?' . http_build_query($query);
    }
}
echo json_encode($answer, JSON_UNESCAPED_SLASHES);
