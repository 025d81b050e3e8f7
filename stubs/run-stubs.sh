#!/usr/bin/env bash
# Runs a command with the stand-in servers (stubs/server/StandInServer.java) up:
#   stubs/run-stubs.sh <command...>
# Starts the server in the background with Temurin 25, waits until it listens, runs the command,
# stops the server and exits with the command's status. The server's log goes to
# $STANDIN_LOG (default /tmp/standin-server.log); its tail is shown when the command fails.
set -u
[ $# -gt 0 ] || { echo "usage: $0 <command...>" >&2; exit 2; }
ROOT=$(cd "$(dirname "$0")/.." && pwd)
PIDFILE=/tmp/standin-server.pid
LOG=${STANDIN_LOG:-/tmp/standin-server.log}
JAVA=
for j in /usr/lib/jvm/temurin-25-jdk-*/bin/java; do [ -x "$j" ] && JAVA=$j && break; done
[ -n "$JAVA" ] || { echo "run-stubs: no Java 25 under /usr/lib/jvm/temurin-25-jdk-*" >&2; exit 1; }

# Runs on one machine take turns (one server holds the ports); a server that an earlier run
# left behind (its script killed) is stopped first.
if command -v flock >/dev/null; then
    exec 9>/tmp/standin-server.lock
    flock -w 900 9 || echo "run-stubs: another run still holds the stand-in lock; going on" >&2
fi
if [ -f "$PIDFILE" ]; then
    old=$(cat "$PIDFILE")
    if [ -n "$old" ] && grep -qa StandInServer "/proc/$old/cmdline" 2>/dev/null; then
        echo "run-stubs: stopping the earlier stand-in server $old" >&2
        kill "$old" 2>/dev/null
        for _ in $(seq 50); do kill -0 "$old" 2>/dev/null || break; sleep 0.1; done
    fi
    rm -f "$PIDFILE"
fi

(cd "$ROOT" && exec "$JAVA" -Djava.awt.headless=true stubs/server/StandInServer.java) >"$LOG" 2>&1 9>&- &
PID=$!
echo "$PID" >"$PIDFILE"
stop() {
    kill "$PID" 2>/dev/null && wait "$PID" 2>/dev/null
    [ "$(cat "$PIDFILE" 2>/dev/null)" = "$PID" ] && rm -f "$PIDFILE"
}
trap stop EXIT
trap 'exit 143' TERM
trap 'exit 130' INT

# Up to 30 s: the server says it listens once every port is bound; then each port must answer.
ready=
for _ in $(seq 300); do
    if ! kill -0 "$PID" 2>/dev/null; then
        echo "run-stubs: the stand-in server stopped:" >&2
        cat "$LOG" >&2
        exit 1
    fi
    if grep -q "listening on" "$LOG"; then
        ready=1
        for port in 80 443 8006 8007 8040 8104 8105 9000; do
            (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null || { ready=; break; }
        done
        [ -n "$ready" ] && break
    fi
    sleep 0.1
done
[ -n "$ready" ] || { echo "run-stubs: the stand-in server did not listen within 30 s:" >&2; cat "$LOG" >&2; exit 1; }
head -n 1 "$LOG"

"$@" 9>&-
status=$?
[ $status -eq 0 ] || { echo "run-stubs: command exited $status; last lines of $LOG:" >&2; tail -n 40 "$LOG" >&2; }
exit $status
