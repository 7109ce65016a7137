<?php
// Stand-in for the Instagram API v1 recent media endpoint (GET /v1/users/{user-id}/media/recent),
// which can't be reached from here. Answers a user's media ($userId from router.php) from
// data/instagram.json, newest first, paged by count (default 10) and max_id;
// pagination.next_url is a full URL back to this server. The app sends no access token (its
// presenter passes empty parameters), so none is asked for.
header('Content-Type: application/json; charset=UTF-8');

function instagram_error($type, $message)
{
    http_response_code(400);
    echo json_encode(['meta' => ['code' => 400, 'error_type' => $type, 'error_message' => $message]]);
}

$data = json_decode(file_get_contents(__DIR__ . '/data/instagram.json'), true);
$user = null;
foreach ($data['users'] as $candidate) {
    if ($candidate['id'] === $userId) {
        $user = $candidate;
    }
}
if ($user === null) {
    return instagram_error('APINotFoundError', 'this user does not exist');
}

$media = $user['media'];
usort($media, function ($a, $b) {
    return $b['created_time'] - $a['created_time'];
});
$count = max(1, (int) ($_GET['count'] ?? 10));
$start = 0;
if (!empty($_GET['max_id'])) {
    foreach ($media as $i => $item) {
        if ($item['id'] === $_GET['max_id']) {
            $start = $i + 1;
        }
    }
}
$pageMedia = array_slice($media, $start, $count);

$base = 'http://' . $_SERVER['HTTP_HOST'];
$owner = ['id' => $user['id'], 'username' => $user['username'], 'profile_picture' => $base . $user['profile_picture']];
$items = [];
foreach ($pageMedia as $item) {
    $entry = [
        'id' => $item['id'],
        'type' => $item['type'],
        'user' => $owner,
        'caption' => $item['caption'] === null ? null
            : ['text' => $item['caption'], 'created_time' => $item['created_time'], 'from' => $owner],
        'images' => ['standard_resolution' => ['url' => $base . $item['image'], 'width' => 480, 'height' => 360]],
        'created_time' => $item['created_time'],
        'likes' => ['count' => $item['likes']],
        'comments' => ['count' => $item['comments']],
        'link' => $item['link'],
    ];
    if ($item['type'] === 'video') {
        $entry['videos'] = ['standard_resolution' => ['url' => $base . $item['video'], 'width' => 480, 'height' => 360]];
    }
    $items[] = $entry;
}

$pagination = new stdClass();
if ($start + $count < count($media)) {
    $query = $_GET;
    $query['max_id'] = end($pageMedia)['id'];
    $pagination->next_url = $base . '/v1/users/' . rawurlencode($userId) . '/media/recent?' . http_build_query($query);
    $pagination->next_max_id = $query['max_id'];
}
echo json_encode(['pagination' => $pagination, 'meta' => ['code' => 200], 'data' => $items], JSON_UNESCAPED_SLASHES);
