<?php
/*
 * Stand-in for the "JWT Authentication for WP REST API" plugin, which is not served here.
 * Written from the app's calls: POST jwt-auth/v1/token (form fields username, password) issues an
 * HS256 token signed with JWT_AUTH_SECRET_KEY (scratch config); POST jwt-auth/v1/token/validate
 * checks the "Authorization: Bearer" token; a valid Bearer token on any request sets the current user.
 */

function jwt_auth_base64url($data)
{
    return rtrim(strtr(base64_encode($data), '+/', '-_'), '=');
}

function jwt_auth_sign($input)
{
    return jwt_auth_base64url(hash_hmac('sha256', $input, JWT_AUTH_SECRET_KEY, true));
}

function jwt_auth_encode(array $payload)
{
    $input = jwt_auth_base64url(json_encode(['typ' => 'JWT', 'alg' => 'HS256'])) . '.'
        . jwt_auth_base64url(json_encode($payload));
    return $input . '.' . jwt_auth_sign($input);
}

/** The token's payload, or a WP_Error saying why it is refused. */
function jwt_auth_decode($token)
{
    $parts = explode('.', $token);
    if (count($parts) !== 3) {
        return new WP_Error('jwt_auth_invalid_token', 'Wrong number of segments', ['status' => 403]);
    }
    $header = json_decode(base64_decode(strtr($parts[0], '-_', '+/')), true);
    $payload = json_decode(base64_decode(strtr($parts[1], '-_', '+/')), true);
    if (!is_array($header) || !is_array($payload) || ($header['alg'] ?? '') !== 'HS256') {
        return new WP_Error('jwt_auth_invalid_token', 'Malformed token', ['status' => 403]);
    }
    if (!hash_equals(jwt_auth_sign($parts[0] . '.' . $parts[1]), $parts[2])) {
        return new WP_Error('jwt_auth_invalid_token', 'Signature verification failed', ['status' => 403]);
    }
    if (($payload['exp'] ?? 0) < time()) {
        return new WP_Error('jwt_auth_invalid_token', 'Expired token', ['status' => 403]);
    }
    if (($payload['iss'] ?? '') !== get_bloginfo('url')) {
        return new WP_Error('jwt_auth_bad_iss', 'The iss do not match with this server', ['status' => 403]);
    }
    if (empty($payload['data']['user']['id']) || !get_userdata($payload['data']['user']['id'])) {
        return new WP_Error('jwt_auth_bad_request', 'User ID not found in the token', ['status' => 403]);
    }
    return $payload;
}

/** The Bearer token of this request, '' when there is no Authorization header. */
function jwt_auth_request_token()
{
    $header = $_SERVER['HTTP_AUTHORIZATION'] ?? '';
    return preg_match('/^Bearer\s+(\S+)$/i', trim($header), $m) ? $m[1] : ($header === '' ? '' : null);
}

function jwt_auth_token(WP_REST_Request $request)
{
    $user = wp_authenticate($request->get_param('username'), $request->get_param('password'));
    if (is_wp_error($user)) {
        return new WP_Error('[jwt_auth] ' . $user->get_error_code(), $user->get_error_message(), ['status' => 403]);
    }
    $issuedAt = time();
    $token = jwt_auth_encode([
        'iss' => get_bloginfo('url'),
        'iat' => $issuedAt,
        'nbf' => $issuedAt,
        'exp' => $issuedAt + 7 * DAY_IN_SECONDS,
        'data' => ['user' => ['id' => $user->ID]],
    ]);
    return [
        'token' => $token,
        'user_email' => $user->user_email,
        'user_nicename' => $user->user_nicename,
        'user_display_name' => $user->display_name,
    ];
}

function jwt_auth_validate()
{
    $token = jwt_auth_request_token();
    if ($token === '') {
        return new WP_Error('jwt_auth_no_auth_header', 'Authorization header not found.', ['status' => 403]);
    }
    if ($token === null) {
        return new WP_Error('jwt_auth_bad_auth_header', 'Authorization header malformed.', ['status' => 403]);
    }
    $payload = jwt_auth_decode($token);
    if (is_wp_error($payload)) {
        return $payload;
    }
    return ['code' => 'jwt_auth_valid_token', 'data' => ['status' => 200]];
}

add_action('rest_api_init', function () {
    register_rest_route('jwt-auth/v1', '/token', [
        'methods' => 'POST',
        'callback' => 'jwt_auth_token',
        'permission_callback' => '__return_true',
    ]);
    register_rest_route('jwt-auth/v1', '/token/validate', [
        'methods' => 'POST',
        'callback' => 'jwt_auth_validate',
        'permission_callback' => '__return_true',
    ]);
});

add_filter('determine_current_user', function ($userId) {
    if ($userId) {
        return $userId;
    }
    $token = jwt_auth_request_token();
    if (!$token) {
        return $userId;
    }
    $payload = jwt_auth_decode($token);
    return is_wp_error($payload) ? $userId : $payload['data']['user']['id'];
}, 20);
