#!/bin/bash
# Stops what start.sh started, by the pids it saved: php -S with its workers and MariaDB, each the
# leader of its own process group (setsid). A group counts only while one of its processes names
# .run/ on its command line (pids get reused).
RUN="$(cd "$(dirname "$0")" && pwd)/.run"

ours() {
    local p
    for p in $(pgrep -g "$1"); do
        grep -qF "$RUN/" "/proc/$p/cmdline" 2>/dev/null && return 0
    done
    return 1
}

stop() {
    [ -f "$1" ] || return 0
    local pid
    pid="$(cat "$1")"
    if ours "$pid"; then
        kill -TERM -- "-$pid" 2>/dev/null
        for _ in $(seq 100); do
            ours "$pid" || break
            sleep 0.1
        done
        ours "$pid" && kill -KILL -- "-$pid" 2>/dev/null
    fi
    rm -f "$1"
}

stop "$RUN/php.pid"
stop "$RUN/mariadb.pid"
exit 0
