#!/bin/bash
# Starts the local servers the app talks to on http://127.0.0.1:${SERVER_PORT:-8089}: Debian's
# WordPress on a private MariaDB (seeded by setup.php), with the JWT stand-in from mu-plugins/, and
# the YouTube, Facebook and Instagram stand-ins, all behind one php -S (router.php).
# Installs nothing; sets up from nothing in .run/ (fresh database each start). Prints the base URL.
set -e
HERE="$(cd "$(dirname "$0")" && pwd)"
PORT="${SERVER_PORT:-8089}"
RUN="$HERE/.run"
BASE="http://127.0.0.1:$PORT"

alive() { [ -f "$1" ] && grep -qF "$RUN/" "/proc/$(cat "$1")/cmdline" 2>/dev/null; }

if alive "$RUN/php.pid" && alive "$RUN/mariadb.pid" && [ "$(cat "$RUN/port" 2>/dev/null)" = "$PORT" ] \
    && curl -sf -o /dev/null "$BASE/wp-json/"; then
    echo "$BASE"
    exit 0
fi
"$HERE/stop.sh" >/dev/null

rm -rf "$RUN"
mkdir -p "$RUN/db" "$RUN/wp-content/uploads" "$RUN/wp-content/stubs"
echo "$PORT" > "$RUN/port"
secret() { head -c 32 /dev/urandom | od -An -tx1 | tr -d ' \n'; }
DB_PASS="$(secret)"

mariadb-install-db --no-defaults --datadir="$RUN/db" --user=root \
    --auth-root-authentication-method=socket --skip-test-db > "$RUN/mariadb-install.log" 2>&1
setsid mariadbd --no-defaults --datadir="$RUN/db" --socket="$RUN/mysqld.sock" --skip-networking \
    --user=root --log-error="$RUN/mariadb.log" < /dev/null > /dev/null 2>&1 &
echo $! > "$RUN/mariadb.pid"
for _ in $(seq 100); do
    mariadb-admin --no-defaults --socket="$RUN/mysqld.sock" -u root ping > /dev/null 2>&1 && break
    sleep 0.1
done
mariadb --no-defaults --socket="$RUN/mysqld.sock" -u root <<EOF
CREATE DATABASE wordpress DEFAULT CHARACTER SET utf8mb4;
CREATE USER 'wordpress'@'localhost' IDENTIFIED BY '$DB_PASS';
GRANT ALL PRIVILEGES ON wordpress.* TO 'wordpress'@'localhost';
EOF

cat > "$RUN/wp-config.php" <<EOF
<?php
// Scratch WordPress config, written by start.sh (stands in for Debian's /etc/wordpress/config-*.php).
define('ABSPATH', '/usr/share/wordpress/');
define('DB_NAME', 'wordpress');
define('DB_USER', 'wordpress');
define('DB_PASSWORD', '$DB_PASS');
define('DB_HOST', 'localhost:$RUN/mysqld.sock');
define('DB_CHARSET', 'utf8mb4');
define('WP_HOME', '$BASE');
define('WP_SITEURL', '$BASE');
define('WP_CONTENT_DIR', '$RUN/wp-content');
define('WP_CONTENT_URL', '$BASE/wp-content');
define('WPMU_PLUGIN_DIR', '$HERE/mu-plugins');
define('DISABLE_WP_CRON', true);
define('AUTOMATIC_UPDATER_DISABLED', true);
define('WP_HTTP_BLOCK_EXTERNAL', true);
define('JWT_AUTH_SECRET_KEY', '$(secret)');
\$table_prefix = 'wp_';
EOF

php -d display_errors=stderr "$HERE/setup.php" "$BASE" > "$RUN/setup.log" 2>&1 \
    || { cat "$RUN/setup.log" >&2; exit 1; }

cd "$RUN"
PHP_CLI_SERVER_WORKERS=4 setsid php -d display_errors=0 -d log_errors=1 -d error_log="$RUN/php-errors.log" \
    -S "127.0.0.1:$PORT" -t /usr/share/wordpress "$HERE/router.php" < /dev/null > "$RUN/php.log" 2>&1 &
echo $! > "$RUN/php.pid"
for _ in $(seq 100); do
    curl -sf -o /dev/null "$BASE/wp-json/" && { echo "$BASE"; exit 0; }
    sleep 0.1
done
echo "server did not answer on $BASE (see $RUN/php.log)" >&2
exit 1
