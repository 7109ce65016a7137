<?php
// Stand-in for the YouTube Data API v3 "search" endpoint (GET /youtube/v3/search), which can't be
// reached from here. Answers a channel's videos (channelId) from data/youtube.json, newest first
// with order=date, paged by maxResults (default 5, at most 50) and an opaque pageToken.
// Reached through router.php.
header('Content-Type: application/json; charset=UTF-8');

function youtube_error($message)
{
    http_response_code(400);
    echo json_encode(['error' => [
        'code' => 400,
        'message' => $message,
        'errors' => [['message' => $message, 'domain' => 'global', 'reason' => 'badRequest']],
    ]]);
}

if (empty($_GET['key'])) {
    return youtube_error('The request is missing a valid API key.');
}
if (empty($_GET['part'])) {
    return youtube_error('No filter selected. Expected one of: part');
}
$maxResults = $_GET['maxResults'] ?? '5';
if (!ctype_digit((string) $maxResults) || $maxResults > 50) {
    return youtube_error("Invalid value '$maxResults'. Values must be within the range: [0, 50]");
}
$maxResults = (int) $maxResults;
$offset = 0;
if (!empty($_GET['pageToken'])) {
    $token = base64_decode(strtr($_GET['pageToken'], '-_', '+/'), true);
    if ($token === false || !preg_match('/^page:(\d+)$/', $token, $m)) {
        return youtube_error('The request specifies an invalid page token.');
    }
    $offset = (int) $m[1];
}

$data = json_decode(file_get_contents(__DIR__ . '/data/youtube.json'), true);
$channelId = $_GET['channelId'] ?? '';
$channel = $data['channels'][$channelId] ?? ['title' => '', 'videos' => []];
$videos = $channel['videos'];
if (($_GET['order'] ?? '') === 'date') {
    usort($videos, function ($a, $b) {
        return strcmp($b['publishedAt'], $a['publishedAt']);
    });
}

$base = 'http://' . $_SERVER['HTTP_HOST'];
$items = [];
foreach (array_slice($videos, $offset, $maxResults) as $video) {
    $thumbnail = ['url' => $base . $video['thumbnail']];
    $items[] = [
        'kind' => 'youtube#searchResult',
        'id' => ['kind' => 'youtube#video', 'videoId' => $video['videoId']],
        'snippet' => [
            'publishedAt' => $video['publishedAt'],
            'channelId' => $channelId,
            'title' => $video['title'],
            'description' => $video['description'],
            'thumbnails' => ['default' => $thumbnail, 'medium' => $thumbnail, 'high' => $thumbnail],
            'channelTitle' => $channel['title'],
        ],
    ];
}

$answer = ['kind' => 'youtube#searchListResponse'];
if ($maxResults > 0 && $offset + $maxResults < count($videos)) {
    $answer['nextPageToken'] = rtrim(strtr(base64_encode('page:' . ($offset + $maxResults)), '+/', '-_'), '=');
}
$answer['pageInfo'] = ['totalResults' => count($videos), 'resultsPerPage' => $maxResults];
$answer['items'] = $items;
echo json_encode($answer, JSON_UNESCAPED_SLASHES);
